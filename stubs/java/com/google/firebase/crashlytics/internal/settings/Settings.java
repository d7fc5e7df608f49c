// Stand-in for Firebase Crashlytics' internal.settings.Settings (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.settings;

public class Settings {
    public final long expiresAtMillis;
    public final int settingsVersion;

    public Settings(long expiresAtMillis, int settingsVersion) {
        this.expiresAtMillis = expiresAtMillis;
        this.settingsVersion = settingsVersion;
    }
}
