package com.jd.aips.camera.preview;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.jd.aips.camera.config.size.Size;

/**
 * The view the camera draws its preview into. Type 0 is a SurfaceView (drawn through its
 * SurfaceHolder), type 1 a TextureView (through its SurfaceTexture), type 2 a view offering both.
 */
public interface CameraPreview {

    int getPreviewType();

    /** Whether the preview's surface is ready to receive frames. */
    boolean isAvailable();

    /** The current size of the preview surface. */
    Size getSize();

    Surface getSurface();

    SurfaceHolder getSurfaceHolder();

    SurfaceTexture getSurfaceTexture();

    /** The view itself (a TextureView for type 1, whose transform follows the camera). */
    View getView();
}
