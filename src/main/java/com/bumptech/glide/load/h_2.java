package com.bumptech.glide.load;

import java.security.MessageDigest;

/**
 * Named option whose identity is only its key string. equals and hashCode ignore the value and the
 * updater.
 */
public final class h_2<T> {
    // Updater that leaves the digest untouched
    private static final b_2<Object> e = new b_2<Object>() {
        @Override
        public void a(byte[] bArr, Object obj, MessageDigest messageDigest) {
        }
    };
    private volatile byte[] d;
    private final String c;
    private final T a;
    private final b_2<T> b;

    public interface b_2<T> {
        void a(byte[] bArr, T t, MessageDigest messageDigest);
    }

    private h_2(String str, T t, b_2<T> cacheKeyUpdater) {
        com.bumptech.glide.t.k.b(str);
        this.c = str;
        this.a = t;
        com.bumptech.glide.t.k.d(cacheKeyUpdater);
        this.b = cacheKeyUpdater;
    }

    public static <T> h_2<T> a(String str, T t, b_2<T> cacheKeyUpdater) {
        return new h_2<>(str, t, cacheKeyUpdater);
    }

    private static <T> b_2<T> b() { return (b_2<T>) e; }

    // Key bytes, computed once
    private byte[] d() {
        if (this.d == null) {
            this.d = this.c.getBytes(g_2.a);
        }
        return this.d;
    }

    public static <T> h_2<T> e(String str) { return new h_2<>(str, null, b()); }

    public static <T> h_2<T> f(String str, T t) { return new h_2<>(str, t, b()); }

    public T c() { return this.a; }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof h_2) {
            return this.c.equals(((h_2<?>) obj).c);
        }
        return false;
    }

    /**
     * Passes the key bytes, the given value and the digest to this option's updater.
     */
    public void g(T t, MessageDigest messageDigest) { this.b.a(d(), t, messageDigest); }

    @Override
    public int hashCode() { return this.c.hashCode(); }

    @Override
    public String toString() { return "Option{key='" + this.c + '\'' + '}'; }
}
