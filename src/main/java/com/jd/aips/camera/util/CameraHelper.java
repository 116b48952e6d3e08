package com.jd.aips.camera.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.TextureView;
import android.view.View;

import com.jd.aips.camera.config.size.Size;
import com.jd.aips.camera.preview.CameraPreview;

import java.util.List;

/**
 * Orientation and zoom arithmetic of the camera managers. Facing 0 is the back camera, 1 the front
 * one; orientations are in degrees (0, 90, 180, 270).
 */
public final class CameraHelper {

    private CameraHelper() {
    }

    /**
     * The rotation to give the preview display so that it stands upright on a screen turned by
     * displayOrientation; the front camera's preview is mirrored.
     */
    public static int calcCameraDisplayOrientation(int cameraFace, int cameraOrientation, int displayOrientation) {
        if (cameraFace == 1) {
            int result = (cameraOrientation + displayOrientation) % 360;
            return (360 - result) % 360;
        }
        return (cameraOrientation - displayOrientation + 360) % 360;
    }

    /** The rotation of the captured images relative to the upright screen. */
    public static int calcCameraRotation(int cameraFace, int cameraOrientation, int displayOrientation) {
        if (cameraFace == 1) {
            return (cameraOrientation + displayOrientation) % 360;
        }
        return (cameraOrientation - displayOrientation + 360) % 360;
    }

    /**
     * The index of the camera1 zoom ratio (in hundredths, ascending) nearest to the zoom factor
     * without going above it; 0 without ratios.
     */
    public static int getZoomIdxForZoomFactor(List<Integer> zoomRatios, float zoom) {
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return 0;
        }
        int target = (int) (zoom * 100);
        int index = 0;
        for (int i = 0; i < zoomRatios.size(); i++) {
            if (zoomRatios.get(i) <= target) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    /**
     * Sets the transform of a TextureView preview so that frames of previewSize fill the view
     * upright on a screen turned by displayOrientation (the texture view does not rotate frames
     * itself).
     */
    public static void configureTextureViewTransform(CameraPreview cameraPreview, Size previewSize, int cameraFace, int cameraOrientation, int displayOrientation) {
        if (cameraPreview == null || previewSize == null) {
            return;
        }
        View view = cameraPreview.getView();
        if (!(view instanceof TextureView)) {
            return;
        }
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (displayOrientation == 90 || displayOrientation == 270) {
            RectF bufferRect = new RectF(0, 0, previewSize.height, previewSize.width);
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / previewSize.height, (float) viewWidth / previewSize.width);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(displayOrientation == 90 ? -90 : 90, centerX, centerY);
        } else if (displayOrientation == 180) {
            matrix.postRotate(180, centerX, centerY);
        }
        ((TextureView) view).setTransform(matrix);
    }
}
