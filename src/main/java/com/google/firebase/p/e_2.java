package com.google.firebase.p;

public final class e_2 {
    public static String a() {
        // Returns null when kotlin.KotlinVersion is absent at runtime, rather than failing.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
