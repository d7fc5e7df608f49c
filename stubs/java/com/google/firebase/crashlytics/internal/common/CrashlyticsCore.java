// Stand-in for Firebase Crashlytics' internal.common.CrashlyticsCore (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.common;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

public class CrashlyticsCore {
    public CrashlyticsController controller = new CrashlyticsController();
    public final long startTime = System.currentTimeMillis();
    public final CrashlyticsWorkers crashlyticsWorkers = new CrashlyticsWorkers();

    public void doBackgroundInitialization(SettingsProvider settingsProvider) {
    }
}
