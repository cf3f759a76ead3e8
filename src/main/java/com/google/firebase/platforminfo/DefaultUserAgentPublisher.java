package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String javaSDKVersionUserAgent;
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    /**
     * The fixed entries are joined once here; registry entries are read again on every call to
     * getUserAgent().
     */
    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
        this.javaSDKVersionUserAgent = toUserAgent(set);
        this.gamesSDKRegistrar = registry;
    }

    public static Component<UserAgentPublisher> component() {
        Component.Builder builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance()));
        return builder.build();
    }

    /**
     * Joins entries as getLibraryName()/getVersion() with single spaces in set iteration order, e.g. x/1 y/2. An empty
     * set gives an empty string.
     */
    private static String toUserAgent(Set<LibraryVersion> registeredVersions) {
        StringBuilder s = new StringBuilder();
        Iterator<LibraryVersion> iterator = registeredVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            s.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                s.append(' ');
            }
        }
        return s.toString();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> heartBeatLibraries = this.gamesSDKRegistrar.getRegisteredVersions();
        // Registry entries follow the fixed ones after one space. With an empty registry no
        // trailing space is added.
        if (heartBeatLibraries.isEmpty()) {
            return this.javaSDKVersionUserAgent;
        }
        return this.javaSDKVersionUserAgent + ' ' + toUserAgent(this.gamesSDKRegistrar.getRegisteredVersions());
    }
}
