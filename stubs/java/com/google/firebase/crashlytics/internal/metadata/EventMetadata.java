// Stand-in for Firebase Crashlytics' internal.metadata.EventMetadata (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.metadata;

import java.util.Map;

public class EventMetadata {
    public final String sessionId;
    public final long timestamp;
    public final Map<String, String> additionalCustomKeys;

    public EventMetadata(String sessionId, long timestamp, Map<String, String> additionalCustomKeys) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.additionalCustomKeys = additionalCustomKeys;
    }
}
