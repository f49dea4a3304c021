package app.camera;

import M.A_2;
import M.B_2;

/**
 * Supplies a fixed CameraX configuration.
 */
public final class CameraXConfigHolder implements A_2 {
    public final B_2 config;

    public CameraXConfigHolder(B_2 config) {
        this.config = config;
    }

    /**
     * Returns the same instance passed at construction on every call.
     */
    @Override
    public final B_2 getCameraXConfig() {
        return this.config;
    }
}
