package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs heartbeat checks through the provider held in storageProvider.
 */
public class DefaultHeartBeatInfo implements HeartBeatInfo {
    private static final ThreadFactory THREAD_FACTORY = runnable -> new Thread(runnable, "heartbeat-information-executor");
    private Provider<HeartBeatInfoStorage> storageProvider;

    DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> libraryList) {
        // Core size 0, max 1 and an unbounded queue: tasks run one at a time on at most one
        // thread, which ends after 30 idle seconds.
        this(new Lazy<>(() -> HeartBeatInfoStorage.getInstance(context)), libraryList, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
    }

    DefaultHeartBeatInfo(Provider<HeartBeatInfoStorage> heartBeatProvider, Set<HeartBeatConsumer> libraryList, Executor executor) {
        this.storageProvider = heartBeatProvider;
    }

    public static Component<HeartBeatInfo> component() {
        // The component needs a Context and the set of HeartBeatConsumer components, and the factory reads both
        // from the container.
        Component.Builder builder = Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.factory(container -> new DefaultHeartBeatInfo(container.get(Context.class), container.setOf(HeartBeatConsumer.class)));
        return builder.build();
    }

    @Override
    public HeartBeat getHeartBeatCode(String sdkName) {
        // Both checks use one timestamp. The result is COMBINED when both pass, otherwise
        // whichever passed, and NONE when neither did.
        long now = System.currentTimeMillis();
        boolean shouldSendSdk = this.storageProvider.get().shouldSendSdkHeartBeat(sdkName, now);
        boolean shouldSendGlobal = this.storageProvider.get().shouldSendGlobalHeartBeat(now);
        if (shouldSendSdk && shouldSendGlobal) {
            return HeartBeat.COMBINED;
        }
        if (shouldSendGlobal) {
            return HeartBeat.GLOBAL;
        }
        if (shouldSendSdk) {
            return HeartBeat.SDK;
        }
        return HeartBeat.NONE;
    }
}
