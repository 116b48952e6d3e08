package com.jd.aips.camera.manager.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.jd.aips.camera.config.size.Size;
import com.jd.aips.camera.preview.CameraPreview;
import com.jd.aips.tools.log.Logger;

import java.util.List;

/**
 * The camera work shared by the camera1 and camera2 managers. Every camera call runs on one camera
 * thread: the public methods post a message to {@link #cameraHandler} and the subclass does the
 * work in its do... method. The camera state is 0 closed, 1 opening, 2 open, 3 previewing. What
 * happens to the camera is told to the {@link Callback}, on the camera thread.
 *
 * @param <CameraId> how the camera is named (an index for camera1, an id for camera2)
 * @param <Camera>   the open camera object
 */
public abstract class BaseCameraManager<CameraId, Camera> implements Handler.Callback {

    /** Camera thread messages. */
    protected static final int MSG_OPEN_CAMERA = 1000;
    protected static final int MSG_CLOSE_CAMERA = 1100;
    protected static final int MSG_START_PREVIEW = 1200;
    protected static final int MSG_REQUEST_PREVIEW_DATA = 1300;
    protected static final int MSG_SET_FLASH_MODE = 1400;
    protected static final int MSG_SET_ZOOM = 1500;
    protected static final int MSG_SET_DISPLAY_ORIENTATION = 1600;
    protected static final int MSG_SET_FOCUS_MODE = 1700;
    protected static final int MSG_SET_EXPOSURE_COMPENSATION = 1800;
    protected static final int MSG_SET_AUTO_EXPOSURE_LOCK = 1900;
    protected static final int MSG_ADJUST_CONFIGURATION = 2000;

    /** What the manager tells about the camera. */
    public interface Callback {
        void onCameraOpened(int cameraFace, String cameraId);

        void onCameraClosed();

        void onCameraError(Throwable error);

        void onPreviewStarted();

        void onPreviewStopped();

        void onPreviewSizeChanged(Size previewSize);

        /** A preview frame in the manager's preview format; call requestPreviewData for the next one. */
        void onPreviewFrame(byte[] data);

        void onAdjustConfigurationDone();
    }

    protected final Context context;
    protected final CameraPreview cameraPreview;
    protected final HandlerThread cameraThread;
    protected final Handler cameraHandler;

    protected CameraId cameraId;
    protected Camera camera;
    /** 0 back, 1 front. */
    protected int cameraFace = 1;
    protected int cameraOrientation;
    /** The screen's rotation in degrees. */
    protected int displayOrientation;
    protected volatile int cameraState;

    protected Size previewSize;
    protected List<Size> previewSizes;
    /** Width over height that the preview should have; 0 for any. */
    protected float expectedAspectRatio;
    protected Size expectedSize;

    protected float zoom = 1f;
    protected float maxZoom;
    /** 0 on, 1 off, 3 torch, other values auto. */
    protected int flashMode = 1;
    protected boolean autoFocus = true;
    protected boolean autoExposureLock;
    protected int exposureCompensation;

    /** The frame buffer handed to the callback, and whether the callback is done with it. */
    protected byte[] previewBuffer;
    protected volatile boolean bufferConsumed = true;
    protected boolean needNotifyPreviewSizeChanged;

    private Callback callback;

    protected BaseCameraManager(@NonNull Context context, @NonNull CameraPreview cameraPreview) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cameraPreview = cameraPreview;
        cameraThread = new HandlerThread("aips-camera");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), this);
    }

    // ---- subclass work, run on the camera thread ----

    public abstract void initCameraInfo(@NonNull Context context);

    public abstract void doOpenCamera();

    public abstract void doCloseCamera();

    /** Binds the preview surface; false when it is not ready for the preview size yet. */
    public abstract boolean setupPreview();

    public abstract void doStartPreview();

    public abstract void doRequestPreviewData();

    public abstract void doSetFlashMode();

    public abstract void doSetFocusMode();

    public abstract void doSetZoom();

    public abstract void doSetExposureCompensation();

    public abstract void doSetAutoExposureLock();

    public abstract void doSetDisplayOrientation();

    /** Applies a new preview size chosen by the size calculator. */
    public abstract void adjustCameraConfiguration();

    public abstract void configureTextureView();

    public abstract float getMaxZoom();

    public abstract int[] getExposureCompensationRange();

    public abstract int getPreviewFormat();

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract void setExposureCompensation2(int iso, long exposureTime, long frameDelay, int exposureCompensation);

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                initCameraInfo(context);
                doOpenCamera();
                return true;
            case MSG_CLOSE_CAMERA:
                doCloseCamera();
                setCameraState(0);
                return true;
            case MSG_START_PREVIEW:
                if (isCameraOpened() && cameraPreview.isAvailable() && setupPreview()) {
                    doStartPreview();
                }
                return true;
            case MSG_REQUEST_PREVIEW_DATA:
                if (isPreviewing()) {
                    doRequestPreviewData();
                }
                return true;
            case MSG_SET_FLASH_MODE:
                doSetFlashMode();
                return true;
            case MSG_SET_ZOOM:
                doSetZoom();
                return true;
            case MSG_SET_DISPLAY_ORIENTATION:
                doSetDisplayOrientation();
                notifyAdjustConfigurationDone();
                return true;
            case MSG_SET_FOCUS_MODE:
                doSetFocusMode();
                return true;
            case MSG_SET_EXPOSURE_COMPENSATION:
                doSetExposureCompensation();
                return true;
            case MSG_SET_AUTO_EXPOSURE_LOCK:
                doSetAutoExposureLock();
                return true;
            case MSG_ADJUST_CONFIGURATION:
                adjustCameraConfiguration();
                notifyAdjustConfigurationDone();
                return true;
            default:
                return false;
        }
    }

    // ---- public controls ----

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Opens the camera of the facing (0 back, 1 front) unless one is open or opening. */
    public void openCamera(int cameraFace) {
        if (cameraState != 0) {
            return;
        }
        this.cameraFace = cameraFace;
        setCameraState(1);
        cameraHandler.sendEmptyMessage(MSG_OPEN_CAMERA);
    }

    public void closeCamera() {
        cameraHandler.sendEmptyMessage(MSG_CLOSE_CAMERA);
    }

    /** Closes the camera and ends the camera thread. */
    public void release() {
        closeCamera();
        cameraThread.quitSafely();
    }

    /** Starts the preview once the camera is open and the preview surface is ready. */
    public void attemptStartPreview() {
        cameraHandler.sendEmptyMessage(MSG_START_PREVIEW);
    }

    /** Asks for the next preview frame; the last one handed out may be reused. */
    public void requestPreviewData() {
        bufferConsumed = true;
        cameraHandler.sendEmptyMessage(MSG_REQUEST_PREVIEW_DATA);
    }

    /** The preview should have this ratio and be near this size; applied to an open camera at once. */
    public void setExpectedSize(float expectedAspectRatio, Size expectedSize) {
        this.expectedAspectRatio = expectedAspectRatio;
        this.expectedSize = expectedSize;
        if (isCameraOpened()) {
            cameraHandler.sendEmptyMessage(MSG_ADJUST_CONFIGURATION);
        }
    }

    public void setFlashMode(int flashMode) {
        if (this.flashMode != flashMode) {
            this.flashMode = flashMode;
            cameraHandler.sendEmptyMessage(MSG_SET_FLASH_MODE);
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus != autoFocus) {
            this.autoFocus = autoFocus;
            cameraHandler.sendEmptyMessage(MSG_SET_FOCUS_MODE);
        }
    }

    /** The zoom factor, 1 for none; kept between 1 and the camera's maximum by the subclass. */
    public void setZoom(float zoom) {
        if (this.zoom != zoom) {
            this.zoom = zoom;
            cameraHandler.sendEmptyMessage(MSG_SET_ZOOM);
        }
    }

    public float getZoom() {
        return zoom;
    }

    public void setExposureCompensation(int exposureCompensation) {
        if (this.exposureCompensation != exposureCompensation) {
            this.exposureCompensation = exposureCompensation;
            cameraHandler.sendEmptyMessage(MSG_SET_EXPOSURE_COMPENSATION);
        }
    }

    public void setAutoExposureLock(boolean autoExposureLock) {
        if (this.autoExposureLock != autoExposureLock) {
            this.autoExposureLock = autoExposureLock;
            cameraHandler.sendEmptyMessage(MSG_SET_AUTO_EXPOSURE_LOCK);
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFace() {
        return cameraFace;
    }

    public int getCameraState() {
        return cameraState;
    }

    public boolean isCameraOpened() {
        return cameraState >= 2 && camera != null;
    }

    public boolean isPreviewing() {
        return cameraState == 3;
    }

    protected void setCameraState(int cameraState) {
        Logger.d("camera state: %d -> %d", this.cameraState, cameraState);
        this.cameraState = cameraState;
    }

    // ---- notifications ----

    protected void notifyCameraOpened(int cameraFace, Object cameraId) {
        Callback cb = callback;
        if (cb != null) {
            cb.onCameraOpened(cameraFace, String.valueOf(cameraId));
        }
    }

    protected void notifyCameraClosed() {
        Callback cb = callback;
        if (cb != null) {
            cb.onCameraClosed();
        }
    }

    protected void notifyCameraError(Throwable error) {
        Logger.w(error, "camera error");
        Callback cb = callback;
        if (cb != null) {
            cb.onCameraError(error);
        }
    }

    protected void notifyPreviewStarted() {
        Callback cb = callback;
        if (cb != null) {
            cb.onPreviewStarted();
        }
    }

    protected void notifyPreviewStopped() {
        Callback cb = callback;
        if (cb != null) {
            cb.onPreviewStopped();
        }
    }

    protected void notifyPreviewSizeChanged(Size previewSize) {
        Callback cb = callback;
        if (cb != null) {
            cb.onPreviewSizeChanged(previewSize);
        }
    }

    protected void notifyPreviewFrameChanged(byte[] data) {
        Callback cb = callback;
        if (cb != null) {
            cb.onPreviewFrame(data);
        }
    }

    protected void notifyAdjustConfigurationDone() {
        Callback cb = callback;
        if (cb != null) {
            cb.onAdjustConfigurationDone();
        }
    }
}
