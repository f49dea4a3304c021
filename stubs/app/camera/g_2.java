package app.camera;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the camera library's lifecycle handler (a renamed library internal) that
 * CameraLifecycleObserver forwards to: h on start, i on stop, n on destroy of the owner.
 */
public interface g_2 {
    void h(LifecycleOwner owner);

    void i(LifecycleOwner owner);

    void n(LifecycleOwner owner);
}
