package com.google.firebase.platforminfo;

public final class KotlinDetector {
    public static String detectVersion() {
        // Returns null when kotlin.KotlinVersion is absent at runtime, rather than failing.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
