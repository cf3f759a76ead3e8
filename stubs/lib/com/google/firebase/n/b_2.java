// Stand-in for firebase-components' inject.Provider (the name firebase-common's own files use).
package com.google.firebase.n;

public interface b_2<T> {

    T get();
}
