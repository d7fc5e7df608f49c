// Stand-in for Firebase Crashlytics' internal.settings.SettingsV3JsonTransform (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.settings;

import com.google.firebase.crashlytics.internal.common.CurrentTimeProvider;

import org.json.JSONObject;

public class SettingsV3JsonTransform implements SettingsJsonTransform {
    @Override
    public Settings buildFromJson(CurrentTimeProvider currentTimeProvider, JSONObject json) {
        long ttlSeconds = json.optLong("cache_duration", 3600);
        return new Settings(currentTimeProvider.getCurrentTimeMillis() + ttlSeconds * 1000L, 3);
    }
}
