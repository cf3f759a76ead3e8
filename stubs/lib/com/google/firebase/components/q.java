// Stand-in for firebase-components' Dependency (the name firebase-common's own files use): a type a component needs, one value or the set of all.
package com.google.firebase.components;

public final class q {

    final Class<?> type;
    final boolean set;

    private q(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static q i(Class<?> type) {
        return new q(type, false);
    }

    public static q j(Class<?> type) {
        return new q(type, true);
    }
}
