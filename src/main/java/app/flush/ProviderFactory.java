/*
 * A zero-argument factory bound to a ZoomController. Kind 0 builds a ZoomLevel from 1.0 and the
 * controller's minRatio and maxRatio. Any other kind wraps the controller's default ZoomLevel in a
 * new MutableLiveData.
 */
package app.flush;

import app.camera.ZoomLevel;
import app.function.Function0;

public final class ProviderFactory implements Function0 {
    public final int kind;
    public final ZoomController owner;

    public ProviderFactory(ZoomController zoomController, int i) {
        this.kind = i;
        this.owner = zoomController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ZoomController zoomController = this.owner;
                return new ZoomLevel((float) 1.0d, zoomController.minRatio, zoomController.maxRatio);
            default:
                // Reads defaultZoom at call time, so the LiveData starts with whatever value it
                // holds at that moment.
                return new androidx.lifecycle.MutableLiveData((ZoomLevel) this.owner.defaultZoom.getValue());
        }
    }
}
