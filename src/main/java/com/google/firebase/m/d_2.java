package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs heartbeat checks through the provider held in a_4.
 */
public class d_2 implements f_2 {
    private static final ThreadFactory b = runnable -> new Thread(runnable, "heartbeat-information-executor");
    private com.google.firebase.n.b_2<g_2> a_4;

    d_2(Context context, Set<e_2> libraryList) {
        // Core size 0, max 1 and an unbounded queue: tasks run one at a time on at most one
        // thread, which ends after 30 idle seconds.
        this(new w(() -> g_2.a(context)), libraryList, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), b));
    }

    d_2(com.google.firebase.n.b_2<g_2> heartBeatProvider, Set<e_2> libraryList, Executor executor) {
        this.a_4 = heartBeatProvider;
    }

    public static com.google.firebase.components.d_2<f_2> b() {
        // The component needs a Context and the set of e_2 components, and the factory reads both
        // from the container.
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(f_2.class);
        builder.b(q.i(Context.class));
        builder.b(q.j(e_2.class));
        builder.e(container -> new d_2(container.a(Context.class), container.b(e_2.class)));
        return builder.d();
    }

    @Override
    public f_2.a a(String sdkName) {
        // Both checks use one timestamp. The result is COMBINED when both pass, otherwise
        // whichever passed, and NONE when neither did.
        long now = System.currentTimeMillis();
        boolean shouldSendSdk = this.a_4.get().d(sdkName, now);
        boolean shouldSendGlobal = this.a_4.get().c(now);
        if (shouldSendSdk && shouldSendGlobal) {
            return f_2.a.COMBINED;
        }
        if (shouldSendGlobal) {
            return f_2.a.GLOBAL;
        }
        if (shouldSendSdk) {
            return f_2.a.SDK;
        }
        return f_2.a.NONE;
    }
}
