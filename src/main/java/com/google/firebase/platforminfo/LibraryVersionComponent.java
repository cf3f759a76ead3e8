package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

    public interface VersionExtractor<T> {
        String extract(T t);
    }

    public static Component<?> create(String libraryName, String version) {
        // The name and version are fixed when this component is registered.
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component<?> fromContext(String libraryName, VersionExtractor<Context> versionExtractor) {
        // The version is taken from the Context by versionExtractor when the component is built.
        Component.Builder builder = Component.intoSetBuilder(LibraryVersion.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(container ->
                LibraryVersion.create(libraryName, versionExtractor.extract(container.get(Context.class))));
        return builder.build();
    }
}
