/*
 * Bundles a key string, a default value and an updater that writes the key bytes and a value into
 * a MessageDigest. disk options take the caller's updater, while both memory factories share the
 * do-nothing updater, so update leaves the digest unchanged for them. The key bytes are encoded
 * with Key.CHARSET on first use and then reused.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * Named option whose identity is only its key string. equals and hashCode ignore the value and the
 * updater.
 */
public final class Option<T> {
    // Updater that leaves the digest untouched
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] bArr, Object obj, MessageDigest messageDigest) {
        }
    };
    /**
     * Volatile so a thread sees the array another thread stored; two threads may both encode on
     * first use, but each stores equal bytes from the same key.
     */
    private volatile byte[] keyBytes;
    private final String key;
    private final T defaultValue;
    private final CacheKeyUpdater<T> cacheKeyUpdater;

    public interface CacheKeyUpdater<T> {
        void update(byte[] bArr, T t, MessageDigest messageDigest);
    }

    private Option(String str, T t, CacheKeyUpdater<T> cacheKeyUpdater) {
        Preconditions.checkNotEmpty(str);
        this.key = str;
        this.defaultValue = t;
        Preconditions.checkNotNull(cacheKeyUpdater);
        this.cacheKeyUpdater = cacheKeyUpdater;
    }

    public static <T> Option<T> disk(String str, T t, CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(str, t, cacheKeyUpdater);
    }

    /**
     * The unchecked cast holds for any T because the empty updater never reads its value argument.
     */
    private static <T> CacheKeyUpdater<T> emptyUpdater() { return (CacheKeyUpdater<T>) EMPTY_UPDATER; }

    // Key bytes, computed once
    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }
        return this.keyBytes;
    }

    /**
     * The default value here is null.
     */
    public static <T> Option<T> memory(String str) { return new Option<>(str, null, emptyUpdater()); }

    public static <T> Option<T> memory(String str, T t) { return new Option<>(str, t, emptyUpdater()); }

    public T getDefaultValue() { return this.defaultValue; }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option<?>) obj).key);
        }
        return false;
    }

    /**
     * Passes the key bytes, the given value and the digest to this option's updater.
     */
    public void update(T t, MessageDigest messageDigest) { this.cacheKeyUpdater.update(getKeyBytes(), t, messageDigest); }

    @Override
    public int hashCode() { return this.key.hashCode(); }

    @Override
    public String toString() { return "Option{key='" + this.key + '\'' + '}'; }
}
