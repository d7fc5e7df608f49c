// Stand-in for Firebase Crashlytics' internal.settings.SettingsProvider (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.settings;

public interface SettingsProvider {
}
