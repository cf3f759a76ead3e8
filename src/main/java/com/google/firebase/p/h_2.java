package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.q;

public class h_2 {

    public interface a<T> {
        String a(T t);
    }

    public static com.google.firebase.components.d_2<?> a(String libraryName, String version) {
        // The name and version are fixed when this component is registered.
        return com.google.firebase.components.d_2.g(f_2.a(libraryName, version), f_2.class);
    }

    public static com.google.firebase.components.d_2<?> b(String libraryName, a<Context> versionExtractor) {
        // The version is taken from the Context by versionExtractor when the component is built.
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f_2.class);
        builder.b(q.i(Context.class));
        builder.e(container ->
                f_2.a(libraryName, versionExtractor.a(container.a(Context.class))));
        return builder.d();
    }
}
