// Stand-in for firebase-components' ComponentFactory: makes a component's value from its container.
package com.google.firebase.components;

public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
