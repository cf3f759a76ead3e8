// Stand-in for firebase-common's platforminfo.LibraryVersion: a library's name and version.
package com.google.firebase.platforminfo;

public final class LibraryVersion {

    private final String name;
    private final String version;

    private LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getLibraryName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
