// Stand-in for firebase-components' Component (the name firebase-common's own files use): a type, what it needs and how it is made.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class d_2<T> {

    final Class<T> type;
    final List<q> dependencies;
    final ComponentFactory<T> factory;
    /** True when the value joins the set of all values of the type instead of being the only one. */
    final boolean intoSet;

    private d_2(Class<T> type, List<q> dependencies, ComponentFactory<T> factory, boolean intoSet) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
        this.intoSet = intoSet;
    }

    public static <T> b_2<T> a(Class<T> type) {
        return new b_2<>(type, false);
    }

    public static <T> b_2<T> h(Class<T> type) {
        return new b_2<>(type, true);
    }

    public static <T> d_2<T> g(T value, Class<T> type) {
        return h(type).e(container -> value).d();
    }

    public static final class b_2<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<q> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        b_2(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public b_2<T> b(q dependency) {
            dependencies.add(dependency);
            return this;
        }

        public b_2<T> e(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public d_2<T> d() {
            return new d_2<>(type, new ArrayList<>(dependencies), factory, intoSet);
        }
    }
}
