// Stand-in for Firebase Crashlytics' internal.persistence.FileStore (not served on Maven Central): only the
// members that the Crashlytics code merged into the app's classes calls. Nothing here is sent.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class FileStore {
    public final File filesDir;

    public FileStore(File filesDir) {
        this.filesDir = filesDir;
    }

    public File getSessionFile(String sessionId, String filename) {
        File dir = new File(new File(filesDir, "sessions"), sessionId);
        dir.mkdirs();
        return new File(dir, filename);
    }
}
