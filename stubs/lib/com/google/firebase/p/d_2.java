// Stand-in for firebase-common's platforminfo.GlobalLibraryVersionRegistrar (the name its own files use): the versions registered at run time.
package com.google.firebase.p;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private final Set<f_2> versions = new HashSet<>();

    public static d_2 a() {
        return INSTANCE;
    }

    public Set<f_2> b() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
