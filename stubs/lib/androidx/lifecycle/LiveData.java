// Stand-in for androidx.lifecycle.LiveData: hands each value to its observers on the main thread while their activity lives.
package androidx.lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private boolean hasValue;

    /** A value already set reaches the new observer once the main thread is free (the owner has started). */
    public void observe(final LifecycleOwner owner, final Observer<? super T> observer) {
        observers.put(observer, owner);
        if (hasValue) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (observers.containsKey(observer) && alive(observer)) {
                    observer.onChanged(value);
                }
            });
        }
    }

    /** Main thread only. */
    protected void setValue(T value) {
        this.value = value;
        hasValue = true;
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) {
            if (alive(observer)) {
                observer.onChanged(value);
            }
        }
    }

    /** From any thread: the value is set on the main thread. */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    // Observers of a destroyed activity are dropped.
    private boolean alive(Observer<? super T> observer) {
        LifecycleOwner owner = observers.get(observer);
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            observers.remove(observer);
            return false;
        }
        return true;
    }
}
