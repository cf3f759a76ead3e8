// Stand-in for firebase-components' Lazy (the name firebase-common's own files use): asks its provider once, on first use.
package com.google.firebase.components;

import com.google.firebase.n.b_2;

public final class w<T> implements b_2<T> {

    private b_2<T> provider;
    private T value;

    public w(b_2<T> provider) {
        this.provider = provider;
    }

    @Override
    public synchronized T get() {
        if (provider != null) {
            value = provider.get();
            provider = null;
        }
        return value;
    }
}
