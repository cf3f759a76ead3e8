package com.google.firebase.p;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i_2 {
    private final String a;
    private final d_2 b;

    /**
     * The fixed entries are joined once here; registry entries are read again on every call to
     * a().
     */
    c_2(Set<f_2> set, d_2 registry) {
        this.a = d(set);
        this.b = registry;
    }

    public static com.google.firebase.components.d_2<i_2> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i_2.class);
        builder.b(q.j(f_2.class));
        builder.e(container -> new c_2(container.b(f_2.class), d_2.a()));
        return builder.d();
    }

    /**
     * Joins entries as b()/c() with single spaces in set iteration order, e.g. x/1 y/2. An empty
     * set gives an empty string.
     */
    private static String d(Set<f_2> registeredVersions) {
        StringBuilder s = new StringBuilder();
        Iterator<f_2> iterator = registeredVersions.iterator();
        while (iterator.hasNext()) {
            f_2 version = iterator.next();
            s.append(version.b()).append('/').append(version.c());
            if (iterator.hasNext()) {
                s.append(' ');
            }
        }
        return s.toString();
    }

    @Override
    public String a() {
        Set<f_2> heartBeatLibraries = this.b.b();
        // Registry entries follow the fixed ones after one space. With an empty registry no
        // trailing space is added.
        if (heartBeatLibraries.isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }
}
