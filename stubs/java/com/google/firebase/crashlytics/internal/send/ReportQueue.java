// Stand-in for Firebase Crashlytics' internal.send.ReportQueue (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.send;

import com.google.android.datatransport.Transport;

public class ReportQueue {
    public Transport<?> transport;
}
