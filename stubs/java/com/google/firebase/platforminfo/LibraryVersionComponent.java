// Stand-in for firebase-common's com.google.firebase.platforminfo.LibraryVersionComponent (firebase-common is not
// served): its VersionExtractor only.
package com.google.firebase.platforminfo;

public final class LibraryVersionComponent {
    private LibraryVersionComponent() {}

    public interface VersionExtractor<T> {
        String extract(T context);
    }
}
