/*
 * Drives a device camera through the legacy android.hardware.Camera API, using state fields and
 * notify callbacks inherited from BaseCameraManager. Opening uses the camera id chosen by
 * initCameraInfo and retries the open once. It then installs an error callback, gathers supported
 * sizes and zoom ratios, commits a full parameter set and starts preview at once if the preview
 * surface is ready. Each runtime setter works only while the camera is open: it reads the current
 * Camera.Parameters, changes one setting through a shared *Internal helper and writes the
 * parameters back. Preview frames arrive in NV21 through one reusable callback buffer, and a frame
 * is forwarded only once the previous one is marked consumed; the buffer is dropped whenever
 * preview stops, restarts or changes size.
 */
package com.jd.aips.camera.manager.impl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.jd.aips.camera.config.ConfigurationProvider;
import com.jd.aips.camera.config.calculator.CameraSizeCalculator;
import com.jd.aips.camera.config.size.Size;
import com.jd.aips.camera.preview.CameraPreview;
import com.jd.aips.camera.util.CameraHelper;
import com.jd.aips.tools.log.Logger;

import java.util.List;

/**
 * 基于{@link android.hardware.Camera}相机的管理器
 *
 */
public class Camera1Manager extends BaseCameraManager<Integer, Camera> implements Camera.PreviewCallback {
    /**
     * Format of every preview frame; getPreviewFrameSize uses its bits per pixel to size the
     * callback buffer, and adjustCameraConfiguration sets it on the camera when the preview size
     * changes.
     */
    public final static int PREVIEW_FORMAT = ImageFormat.NV21;

    /**
     * Supported zoom ratios as reported by ConfigurationProvider during open; null until
     * prepareCameraOutputs has run, and the last entry is taken as the largest ratio.
     */
    private List<Float> zoomRatios;

    @Override
    public float getMaxZoom() {
        // With no ratios known yet, or none reported, the maximum zoom is 1, meaning no zoom.
        if (zoomRatios == null || zoomRatios.isEmpty()) {
            return 1;
        }
        // maxZoom is cached lazily, with 0 meaning not yet computed; doCloseCamera resets it to 0
        // so that the next camera opened recomputes it from its own ratios.
        if (maxZoom == 0) {
            maxZoom = zoomRatios.get(zoomRatios.size() - 1);
        }
        return maxZoom;
    }

    public Camera1Manager(@NonNull Context context, @NonNull CameraPreview preview) {
        super(context, preview);
    }

    /**
     * Expected byte length of one preview frame for the current previewSize, which must be
     * non-null. With NV21 at 12 bits per pixel, 640x480 gives 640*480*12 = 3,686,400 bits, and /8
     * gives 460,800 bytes; multiplying before dividing keeps formats with a bit count not
     * divisible by 8 exact.
     */
    private int getPreviewFrameSize() {
        return previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(PREVIEW_FORMAT) / 8;
    }

    /**
     * Must run before setupCameraParameters, because the size calculator has to be initialised
     * with this camera's supported sizes before getPreviewSize is asked for one. A failure is
     * reported as a camera error, but opening goes on.
     */
    private void prepareCameraOutputs(@NonNull Camera camera) {
        Logger.d("to prepare camera outputs ...");
        try {
            long start = System.currentTimeMillis();
            final ConfigurationProvider cp = ConfigurationProvider.getInstance();
            // 根据相机信息获取预览/拍照尺寸
            previewSizes = cp.getSizes(camera, cameraFace);
            // 获取缩放比率范围
            zoomRatios = cp.getZoomRatios(camera, cameraFace);

            cp.getCameraSizeCalculator().init(expectedAspectRatio, expectedSize, previewSizes);
            Logger.d("prepare camera outputs cost: " + (System.currentTimeMillis() - start) + " ms");
        } catch (Exception e) {
            Logger.e(e, "failed to prepare camera outputs!");
            notifyCameraError(e);
        }
    }

    /**
     * Devices without auto-exposure lock support keep their parameters unchanged.
     */
    private void setAutoExposureLockInternal(@NonNull Camera.Parameters parameters) {
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(autoExposureLock);
        }
    }

    private void setExposureCompensationInternal(@NonNull Camera.Parameters parameters, int exposureCompensation) {
        parameters.setExposureCompensation(exposureCompensation);
    }

    /**
     * flashMode codes map as follows: 0 is on, 1 is off and 3 is torch, and any other value,
     * including 2, asks for auto. A null list of supported modes means the device has no flash
     * control, so the parameters are left untouched.
     */
    private void setFlashModeInternal(@NonNull Camera.Parameters parameters) {
        // Flash mode.
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null) {
            return;
        }
        try {
            switch (flashMode) {
                case 0:
                    // 打开闪光灯
                    setFlashModeOrAuto(parameters, modes, Camera.Parameters.FLASH_MODE_ON);
                    break;
                case 1:
                    // 关闭闪光灯
                    setFlashModeOrAuto(parameters, modes, Camera.Parameters.FLASH_MODE_OFF);
                    break;
                case 3:
                    // 常开闪光灯
                    setFlashModeOrAuto(parameters, modes, Camera.Parameters.FLASH_MODE_TORCH);
                    break;
                default:
                    // 自动闪光灯
                    if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.w(e, "failed to setFlashModeInternal");
            notifyCameraError(e);
        }
    }

    /**
     * Falls back to auto when the requested mode is unsupported. If auto is missing too, the flash
     * mode stays whatever the parameters already held.
     */
    private void setFlashModeOrAuto(@NonNull Camera.Parameters parameters, @NonNull List<String> modes, String mode) {
        if (modes.contains(mode)) {
            parameters.setFlashMode(mode);
        } else if (modes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        }
    }

    /**
     * Preference order is continuous-picture and then auto, both only when autoFocus is set, then
     * fixed, then infinity, and otherwise the first supported mode. An empty list makes get(0)
     * throw, which is caught and reported as a camera error.
     */
    private void setFocusModeInternal(@NonNull Camera.Parameters parameters) {
        try {
            // Continuous focus mode.
            List<String> modes = parameters.getSupportedFocusModes();
            if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                parameters.setFocusMode(modes.get(0));
            }
        } catch (Exception e) {
            Logger.w(e, "failed setAutoFocusInternal!");
            notifyCameraError(e);
        }
    }

    /**
     * The comparison is by reference, so a distinct but equal Size is applied again. The field is
     * updated before the parameters are changed, and nothing reaches the camera until the caller
     * commits the parameters with setParameters.
     */
    private void setPreviewSizeInternal(@NonNull Camera.Parameters parameters, @NonNull Size size) {
        Logger.d("setup preview size: %s", size);

        if (size != previewSize) {
            previewSize = size;
            try {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                notifyPreviewSizeChanged(size);
            } catch (Exception e) {
                Logger.w(e, "failed to set preview size");
                notifyCameraError(e);
            }
        }
    }

    /**
     * The requested zoom factor is turned into an index into the device's own ratio list by
     * CameraHelper, since Camera.Parameters takes a zoom index rather than a factor.
     */
    private void setZoomInternal(@NonNull Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            parameters.setZoom(CameraHelper.getZoomIdxForZoomFactor(parameters.getZoomRatios(), zoom));
        }
    }

    /**
     * Every helper only edits one shared Parameters object, and the whole set is committed in a
     * single setParameters call at the end. A helper that fails inside its own try block therefore
     * does not stop the remaining settings from being applied.
     */
    private void setupCameraParameters(@NonNull Camera camera) {
        Logger.d("to setup camera parameters ...");
        try {
            long start = System.currentTimeMillis();
            Camera.Parameters parameters = camera.getParameters();

            // 设置图像方向
            int surfaceRotation = CameraHelper.calcCameraRotation(cameraFace, cameraOrientation, displayOrientation);
            Logger.d("camera parameters set rotation: %d", surfaceRotation);
            // Sets the rotation recorded for captured pictures, which is computed separately from
            // the on-screen display orientation.
            parameters.setRotation(surfaceRotation);

            // 设置预览尺寸
            Size s1 = ConfigurationProvider.getInstance().getCameraSizeCalculator().getPreviewSize(ImageFormat.JPEG);
            // A null result from the calculator leaves the camera's default preview size in place.
            if (s1 != null) {
                setPreviewSizeInternal(parameters, s1);
                Logger.d("set preview size cost : " + (System.currentTimeMillis() - start) + " ms");
            }

            // 设置对焦
            start = System.currentTimeMillis();
            setFocusModeInternal(parameters);
            Logger.d("set focus cost : " + (System.currentTimeMillis() - start) + " ms");

            // 设置闪光灯
            start = System.currentTimeMillis();
            setFlashModeInternal(parameters);
            Logger.d("set flash cost : " + (System.currentTimeMillis() - start) + " ms");

            // 设置缩放比例
            start = System.currentTimeMillis();
            setZoomInternal(parameters);
            Logger.d("set zoom cost : " + (System.currentTimeMillis() - start) + " ms");

            // 设置自动曝光锁定
            start = System.currentTimeMillis();
            setAutoExposureLockInternal(parameters);
            Logger.d("set AutoExposureLock cost : " + (System.currentTimeMillis() - start) + " ms");

            camera.setParameters(parameters);
        } catch (Exception e) {
            Logger.e(e, "failed to setup camera parameters!");
            notifyCameraError(e);
        }
    }

    /**
     * Acts only when the calculator now yields a preview size that is not equal to the current
     * one. Preview is stopped and its callback detached before the size is changed, and then
     * restarted, because Camera1 does not allow the preview size to change while preview is
     * running.
     */
    @Override
    public void adjustCameraConfiguration() {
        Logger.d("to adjust camera configuration, cameraState is: %d", cameraState);

        ConfigurationProvider cp = ConfigurationProvider.getInstance();
        CameraSizeCalculator calculator = cp.getCameraSizeCalculator();
        try {
            Size previewSize = calculator.getPreviewSize(ImageFormat.JPEG);
            Logger.d("previewSize: %s / oldPreviewSize: %s", previewSize, this.previewSize);

            if (previewSize != null && !previewSize.equals(this.previewSize)) {
                this.previewSize = previewSize;
                // 正在预览，先停止
                boolean isPreviewing = isPreviewing();
                if (isPreviewing) {
                    camera.stopPreview();
                    // Dropping the buffer and marking it consumed lets the first frame after the
                    // restart through, and the next buffer request allocates one of the new size.
                    camera.setPreviewCallbackWithBuffer(null);
                    // 丢弃上一次的预览帧缓存
                    previewBuffer = null;
                    bufferConsumed = true;
                    // 更新摄像头状态为 打开
                    setCameraState(2);
                    notifyPreviewStopped();
                }

                final Camera.Parameters params = camera.getParameters();
                params.setPreviewSize(previewSize.width, previewSize.height);
                // The format is set again with the size so that frame length keeps matching
                // getPreviewFrameSize.
                params.setPreviewFormat(PREVIEW_FORMAT);

                camera.setParameters(params);

                // 如果刚刚停止预览，则重新启动
                if (isPreviewing) {
                    // Restarting puts the buffered callback back, because it was cleared while
                    // preview was stopped.
                    camera.startPreview();
                    camera.setPreviewCallbackWithBuffer(this);
                    setCameraState(3);
                    notifyPreviewStarted();
                }

                // Listeners hear of the new size even when preview was not running.
                notifyPreviewSizeChanged(previewSize);
            }

        } catch (Throwable e) {
            Logger.w(e, "failed to adjust camera configuration!");
            notifyCameraError(e);
        }
    }

    @Override
    public void configureTextureView() {
    }

    @Override
    public synchronized void doCloseCamera() {
        Logger.d("do close camera, cameraState is: %d", cameraState);
        try {
            if (isCameraOpened()) {
                // 如果正在预览，先停止预览
                if (isPreviewing()) {
                    camera.stopPreview();
                    setCameraState(2);
                    // 丢弃上一次的预览帧缓存
                    previewBuffer = null;
                    bufferConsumed = true;
                    notifyPreviewStopped();
                }

                // 释放相机资源
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();

                // 更新已关闭状态
                notifyCameraClosed();
            }
            // just set to null
            camera = null;
            // Clearing the size makes the next open apply its preview size again, and makes
            // doRequestPreviewData skip allocation until then.
            previewSize = null;
            maxZoom = 0;
        } catch (Throwable e) {
            Logger.w(e, "failed to do close camera!");
        }
    }

    /**
     * Open sequence: open the camera, install the error callback, read outputs, commit parameters,
     * mark the state as opened (2) and notify listeners, then start preview only if the preview
     * surface is already available. A second open failure falls through to the outer catch and is
     * reported.
     */
    @WorkerThread
    @Override
    public synchronized void doOpenCamera() {
        Logger.d("do open camera, cameraState is: %d", cameraState);
        try {
            // 开启相机，输出一个 {@link Camera}对象
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                // first try may fail, retry once
                Logger.w(e, "failed to first open camera, try again!");
                camera = Camera.open(cameraId);
            }
            if (camera != null) {
                // Errors raised asynchronously by the camera close it only while it is opened or
                // previewing, and every error except eviction is forwarded to listeners.
                camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        Logger.w("camera error: %d", error);
                        // The camera is closed here in state 2 (open) or 3 (previewing). An
                        // evicted error closes nothing else and is never reported as an error.
                        if (cameraState == 2 || cameraState == 3) {
                            closeCamera();
                        }

                        if (error != Camera.CAMERA_ERROR_EVICTED) {
                            notifyCameraError(new RuntimeException("camera error: " + error));
                        }
                    }
                });
                // 准备相机可支持的预览尺寸，已经拍照尺寸，最大缩放比率等
                prepareCameraOutputs(camera);

                // 设置相机的基本参数，预览尺寸，闪光灯模式，对焦模式，缩放倍率等
                setupCameraParameters(camera);

                // 更新相机状态为 打开
                setCameraState(2);
                // Listeners receive the numeric camera id as a string.
                notifyCameraOpened(cameraFace, String.valueOf(cameraId));

                // 如果SurfaceTexture准备好了，立即执行预览
                if (cameraPreview.isAvailable()) {
                    attemptStartPreview();
                }
            }
        } catch (Exception e) {
            Logger.w(e, "failed to open camera!");
            notifyCameraError(e);
        }
    }

    /**
     * Keeps a single callback buffer sized for the current preview, and reuses it when the length
     * still matches. For example, if the size moves from 640x480 to 1280x720, the expected length
     * becomes 1,382,400 bytes instead of 460,800, so a new array is allocated. Failures are only
     * logged.
     */
    @Override
    public void doRequestPreviewData() {
        Logger.d("do request preview data, cameraState is: %d", cameraState);
        try {
            if (previewSize != null) {
                int size = getPreviewFrameSize();
                // 如果之前的预览帧数据已经分配，并且不需要更改，则不再分配数据空间
                if (previewBuffer == null || previewBuffer.length != size) {
                    previewBuffer = new byte[size];
                }
                // With setPreviewCallbackWithBuffer, a frame is delivered only into a buffer that
                // has been added here, so each frame needs a fresh add.
                camera.addCallbackBuffer(previewBuffer);
            }
        } catch (Throwable e) {
            Logger.w("failed to add callback buffer!");
        }
    }

    @Override
    public void doSetAutoExposureLock() {
        if (isCameraOpened()) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                setAutoExposureLockInternal(parameters);
                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set auto exposure lock!");
            }
        }
    }

    @WorkerThread
    @Override
    public void doSetDisplayOrientation() {
        // The sensor orientation is read again from CameraInfo, and two different rotations follow
        // from it: one for the on-screen preview and one recorded for captured pictures.
        if (isCameraOpened()) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                cameraOrientation = info.orientation;
                Logger.d("camera orientation is: %d", cameraOrientation);
                int rotation = CameraHelper.calcCameraDisplayOrientation(cameraFace, cameraOrientation, displayOrientation);
                camera.setDisplayOrientation(rotation);
                final Camera.Parameters parameters = camera.getParameters();
                rotation = CameraHelper.calcCameraRotation(cameraFace, cameraOrientation, displayOrientation);
                Logger.d("camera parameters set rotation: %d", rotation);
                parameters.setRotation(rotation);

                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set display orientation!");
            }
        }
    }

    @Override
    public void doSetExposureCompensation() {
        if (isCameraOpened()) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                setExposureCompensationInternal(parameters, exposureCompensation);
                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set exposure compensation!");
            }
        }
    }

    @Override
    public void doSetFlashMode() {
        if (isCameraOpened()) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                setFlashModeInternal(parameters);
                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set flash mode!");
            }
        }
    }

    @Override
    public void doSetFocusMode() {
        if (isCameraOpened()) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                setFocusModeInternal(parameters);
                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set focus mode!");
            }
        }
    }

    @Override
    public void doSetZoom() {
        if (isCameraOpened()) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                setZoomInternal(parameters);
                camera.setParameters(parameters);
            } catch (Throwable e) {
                Logger.w(e, "failed to set zoom!");
            }
        }
    }

    @Override
    public synchronized void doStartPreview() {
        Logger.d("do start preview, cameraState is: %d", cameraState);
        try {
            if (isCameraOpened() && cameraPreview.isAvailable()) {

                if (cameraPreview.getPreviewType() == 0) {
                    camera.setPreviewDisplay(cameraPreview.getSurfaceHolder());
                } else if (cameraPreview.getPreviewType() == 1) {
                    camera.setPreviewTexture(cameraPreview.getSurfaceTexture());
                } else if (cameraPreview.getPreviewType() == 2) {
                    camera.setPreviewTexture(cameraPreview.getSurfaceTexture());
                }

                // 设置预览方向
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                cameraOrientation = info.orientation;
                Logger.d("camera orientation is: %d", cameraOrientation);
                int rotation = CameraHelper.calcCameraDisplayOrientation(cameraFace, cameraOrientation, displayOrientation);
                camera.setDisplayOrientation(rotation);
                // The buffered callback is installed and the old buffer discarded before
                // startPreview, so that the first frame of this session is accepted once
                // doRequestPreviewData supplies a buffer.
                camera.setPreviewCallbackWithBuffer(this);
                // 丢弃上一次的预览帧缓存
                previewBuffer = null;
                bufferConsumed = true;
                // 开始向Surface输出预览数据
                camera.startPreview();
                setCameraState(3);
                notifyPreviewStarted();
            }
        } catch (Exception e) {
            Logger.e(e, "failed to do start preview!");
            notifyCameraError(e);
        }
    }

    @Override
    public int[] getExposureCompensationRange() {
        if (isCameraOpened()) {
            return ConfigurationProvider.getInstance().getExposureCompensationRange(camera, cameraFace);
        } else {
            return new int[0];
        }
    }

    @Override
    public int getPreviewFormat() {
        return PREVIEW_FORMAT;
    }

    @Override
    public void initCameraInfo(@NonNull Context context) {
        Logger.d("to init camera info, cameraState is: %d", cameraState);
        int cameraCount = Camera.getNumberOfCameras();
        int frontCameraId = -1, backCameraId = -1;
        int frontCameraOrientation = 0, backCameraOrientation = 0;
        Camera.CameraInfo info;
        for (int i = 0; i < cameraCount; i++) {
            try {
                info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    backCameraOrientation = info.orientation;
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    frontCameraOrientation = info.orientation;
                }
            } catch (Throwable e) {
                Logger.w(e, "failed get camera info of id: %d", i);
            }
        }
        // cameraFace: 0 = back, 1 = front
        cameraId = cameraFace == 1 ? frontCameraId : backCameraId;
        cameraOrientation = cameraFace == 1 ? frontCameraOrientation : backCameraOrientation;
        if (cameraId == -1) {
            if (ConfigurationProvider.getInstance().isUseCameraFallback()) {
                if (cameraFace == 0) {
                    cameraId = frontCameraId;
                    cameraFace = 1;
                    cameraOrientation = frontCameraOrientation;
                } else {
                    cameraId = backCameraId;
                    cameraFace = 0;
                    cameraOrientation = backCameraOrientation;
                }
            } else {
                notifyCameraError(new RuntimeException("not supported camera!"));
            }
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        Logger.d("on preview frame");
        // Do nothing if previewing state was changed.
        if (!isPreviewing() || this.camera != camera) {
            return;
        }

        if (data == null) {
            return;
        }

        // Do nothing if the buffer is not consumed
        if (previewBuffer != null && !bufferConsumed) {
            return;
        }

        Logger.d("buffer consumed, send next preview buffer");
        try {
            int size = getPreviewFrameSize();
            // The expected length comes from the current previewSize. A frame of the old size,
            // such as 460,800 bytes against an expected 1,382,400, is discarded, and its buffer is
            // dropped so that requestPreviewData starts over with a correctly sized one.
            if (data.length == size) {
                bufferConsumed = false;
                notifyPreviewFrameChanged(data);
            } else {
                Logger.w("preview size changed, ignore the data!");
                if (previewBuffer != null) {
                    previewBuffer = null;
                }
                requestPreviewData();
            }
        } catch (Throwable e) {
            Logger.w("failed to get camera parameters!");
        }

    }

    @Override
    public void setDisplayOrientation(int displayOrientation) {
        Logger.d("set display orientation: %d", displayOrientation);
        if (this.displayOrientation != displayOrientation) {
            this.displayOrientation = displayOrientation;
            if (isCameraOpened()) {
                cameraHandler.sendMessage(cameraHandler.obtainMessage(1600));
            } else {
                notifyAdjustConfigurationDone();
            }
        }
    }

    @Override
    public void setExposureCompensation2(int type, long sceneId, long timestamp, int exposureCompensation) {
        setExposureCompensation(exposureCompensation);
    }

    @Override
    public synchronized boolean setupPreview() {
        Logger.d("to setup preview, cameraState is: %d", cameraState);
        return true;
    }

}
