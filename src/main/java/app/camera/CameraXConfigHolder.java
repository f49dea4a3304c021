/*
 * Hands back the object passed to the constructor on every call, so the camera setup never changes
 * after creation.
 */
package app.camera;

import androidx.camera.core.CameraXConfig;

/**
 * Supplies a fixed CameraX configuration.
 */
public final class CameraXConfigHolder implements CameraXConfig.Provider {
    public final CameraXConfig config;

    public CameraXConfigHolder(CameraXConfig config) {
        this.config = config;
    }

    @Override
    public final CameraXConfig getCameraXConfig() {
        return this.config;
    }
}
