// Stand-in for firebase-components' inject.Provider.
package com.google.firebase.inject;

public interface Provider<T> {

    T get();
}
