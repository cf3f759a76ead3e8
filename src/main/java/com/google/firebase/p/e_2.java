package com.google.firebase.p;

public final class e_2 {
    public static String a() {
        // Returns null when g.d_2 is absent at runtime, rather than failing.
        try {
            return g.d_2.h.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
