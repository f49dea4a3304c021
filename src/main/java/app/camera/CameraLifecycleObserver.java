/*
 * Lifecycle callbacks pass the owner they receive to the handler's h, i or n; the owner given to
 * the constructor is only stored.
 */
package app.camera;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Forwards the start, stop and destroy events of a lifecycle owner to its handler.
 */
public final class CameraLifecycleObserver implements LifecycleObserver {
    public final g_2 observer;
    public final LifecycleOwner lifecycleOwner;

    public CameraLifecycleObserver(LifecycleOwner lifecycleOwner, g_2 observer) {
        this.lifecycleOwner = lifecycleOwner;
        this.observer = observer;
    }

    /**
     * Uses the owner from the event rather than the stored field.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner lifecycleOwner) {
        observer.h(lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner lifecycleOwner) {
        observer.i(lifecycleOwner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        observer.n(lifecycleOwner);
    }
}
