// Stand-in for Glide's util.Preconditions (the name Glide's own files use).
package com.bumptech.glide.t;

public final class k {

    private k() {
    }

    public static String b(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        return string;
    }

    public static <T> T d(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
