// Stand-in for firebase-components' ComponentContainer: hands a component factory the values it depends on.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {

    <T> T get(Class<T> type);

    <T> Set<T> setOf(Class<T> type);
}
