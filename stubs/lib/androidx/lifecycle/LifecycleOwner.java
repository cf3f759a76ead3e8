// Stand-in for androidx.lifecycle.LifecycleOwner: marks what LiveData observers live as long as (here, an activity).
package androidx.lifecycle;

public interface LifecycleOwner {
}
