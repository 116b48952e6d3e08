/*
 * Runs one Android camera through the Camera2 API and streams its preview both to a display
 * surface and to a YUV ImageReader whose frames are converted to NV21 and handed on one at a time.
 * The intended sequence is: initCameraInfo loads the id and characteristics; doOpenCamera prepares
 * candidate sizes and opens the device; onOpened picks the preview size, builds the reader and
 * sets state 2; setupPreview supplies workingSurface; doStartPreview builds a request and a
 * session whose onConfigured starts the repeating request and sets state 3. The setters for flash,
 * focus, zoom, exposure and AE lock change the shared previewRequestBuilder and then reissue the
 * repeating request through requestPreview. Device, session and reader callbacks all run on
 * cameraHandler.
 */
package com.jd.aips.camera.manager.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Range;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jd.aips.camera.config.ConfigurationProvider;
import com.jd.aips.camera.config.calculator.CameraSizeCalculator;
import com.jd.aips.camera.config.size.Size;
import com.jd.aips.camera.preview.CameraPreview;
import com.jd.aips.camera.util.CameraHelper;
import com.jd.aips.common.utils.ImageUtils;
import com.jd.aips.tools.log.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Camera2相机管理，API 21+ 支持
 */
@SuppressLint("MissingPermission")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Camera2Manager extends BaseCameraManager<String, CameraDevice> implements ImageReader.OnImageAvailableListener {

    /**
     * Format the ImageReader produces; onImageAvailable only accepts images in this format and
     * repacks them into NV21 before delivering them.
     */
    public static final int PREVIEW_FORMAT = ImageFormat.YUV_420_888;
    @SuppressWarnings("SpellCheckingInspection")
    private static final int MAX_IMAGES = 2;

    /**
     * Loaded by initCameraInfo and read for flash, autofocus, zoom, ISO limits and sensor
     * orientation; only getMaxZoom tolerates it being null.
     */
    private CameraCharacteristics cameraCharacteristics;
    private CameraManager cameraManager;
    /**
     * Non-null only from onConfigured until closePreviewSession; while it is null, requestPreview
     * does nothing.
     */
    private volatile CameraCaptureSession captureSession;
    private ImageReader previewReader;
    /**
     * A non-null builder means preview has been started or is starting: doStartPreview returns
     * early when it is set, and the do* setters skip their work when it is null.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private StreamConfigurationMap streamConfigurationMap;
    /**
     * Display surface taken from cameraPreview in setupPreview; doStartPreview refuses to run
     * while it is null.
     */
    private volatile Surface workingSurface;

    public Camera2Manager(@NonNull Context context, @NonNull CameraPreview cameraPreview) {
        super(context, cameraPreview);
    }

    /**
     * Nulls the field so repeated calls do nothing; doCloseCamera relies on this because it calls
     * this method twice.
     */
    private void closeImageReader() {
        Logger.d("to close image reader ...");
        if (previewReader != null) {
            previewReader.close();
            previewReader = null;
        }
    }

    /**
     * Stops the repeating request, drops in-flight captures, then closes the session; any failure
     * is only logged, and the field is cleared in finally so no later request reaches a
     * half-closed session.
     */
    private void closePreviewSession() {
        Logger.d("to close preview session ...");
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                captureSession.close();
            } catch (Exception ex) {
                Logger.w(ex, "failed to close preview session!");
            } finally {
                captureSession = null;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void prepareCameraOutputs() {
        Logger.d("to prepare camera outputs ...");
        long curTime = System.currentTimeMillis();
        try {
            ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance();
            streamConfigurationMap = configurationProvider.getStreamConfigurationMap(context, cameraFace);
            if (streamConfigurationMap != null) {
                Logger.d("init stream configuration map cost : " + (System.currentTimeMillis() - curTime) + " ms");
                curTime = System.currentTimeMillis();

                int previewType = cameraPreview.getPreviewType();
                switch (previewType) {
                    case 0:
                        previewSizes = configurationProvider.getSizes(streamConfigurationMap, cameraFace, SurfaceHolder.class);
                        break;
                    case 1:
                    case 2:
                        previewSizes = configurationProvider.getSizes(streamConfigurationMap, cameraFace, SurfaceTexture.class);
                        break;
                }
                CameraSizeCalculator sizeCalculator = configurationProvider.getCameraSizeCalculator();
                // A null size list is replaced by an empty one, so the calculator always receives
                // a list.
                sizeCalculator.init(expectedAspectRatio, expectedSize, previewSizes == null ? Collections.<Size>emptyList() : previewSizes);
                Logger.d("prepare camera outputs cost: " + (System.currentTimeMillis() - curTime) + " ms");
            } else {
                Logger.w("stream configuration map is null!");
                notifyCameraError(new RuntimeException("stream configuration map is null!"));
            }
        } catch (Exception ex) {
            Logger.w(ex, "failed to prepare camera outputs!");
            notifyCameraError(ex);
        }
    }

    /**
     * Points the builder at both the display surface and the reader surface and reissues the
     * repeating request on cameraHandler, so every setting currently held by the builder takes
     * effect on the live preview.
     */
    private void requestPreview() {
        try {
            if (previewRequestBuilder != null && captureSession != null) {
                previewRequestBuilder.addTarget(workingSurface);
                previewRequestBuilder.addTarget(previewReader.getSurface());
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, cameraHandler);
            }
        } catch (Exception ex) {
            Logger.e(ex, "failed to create preview session! ");
            notifyCameraError(ex);
        }
    }

    private void setAutoExposureLockInternal(@NonNull CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AE_LOCK, autoExposureLock);
    }

    private void setAutoFocusInternal(@NonNull CaptureRequest.Builder builder) {
        //noinspection ConstantConditions
        int focusMode = validateAutoFocus() ? CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE : CaptureRequest.CONTROL_AF_MODE_OFF;
        builder.set(CaptureRequest.CONTROL_AF_MODE, focusMode);
    }

    /**
     * 开启自动曝光，并设置曝光补偿值
     */
    private void setExposureCompensationInternal(@NonNull CaptureRequest.Builder builder, int exposureCompensation) {
        // Exposure compensation only applies while auto-exposure is on, so the AE mode is set
        // first.
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
    }

    // 曝光补偿为0时使用自动曝光，否则关闭自动曝光并按传入的ISO、曝光时间、帧时长手动设置
    private void setExposureCompensationInternal2(@NonNull CaptureRequest.Builder builder, int iso ,long exposureTime ,long frameDelay, int exposureCompensation) {
        // With compensation 0, auto-exposure stays on. Otherwise auto-exposure is turned off and
        // the ISO is clamped on one side only: for example, with a sensor range of 100 to 3200,
        // iso 6400 and positive compensation become 3200, and iso 50 and negative compensation
        // become 100. Any exception here, including one caused by a missing sensitivity range, is
        // only logged and not reported as a camera error.
        try {
            if (exposureCompensation == 0) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
                if (isPreviewing()) {
                    requestPreview();
                }
            } else {
                int minISO, tempISO;
                if (exposureCompensation > 0) {
                    // 增加曝光，ISO不超过上限
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                    minISO = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getUpper();
                    tempISO = Math.min(minISO, iso);
                    setIso(builder, tempISO, exposureTime, frameDelay);
                } else {
                    // 减少曝光，ISO不低于下限
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
                    minISO = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE).getLower();
                    tempISO = Math.max(minISO, iso);
                    setIso(builder, tempISO, exposureTime, frameDelay);
                }
            }
        } catch (Exception ex) {
            Logger.w(ex, "failed to set exposure compensation!");
        }
    }

    /**
     * Maps flashMode to AE and flash settings: 0 gives a single flash, 1 turns the flash off, 3
     * gives torch, and any other value gives auto flash. It returns true only when the device
     * reports a flash unit; when there is no flash it only logs, while an exception is also
     * reported through notifyCameraError.
     */
    private boolean setFlashModeInternal(@NonNull CaptureRequest.Builder builder) {
        try {
            Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (available != null && available) {
                switch (flashMode) {
                    case 0:
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                        break;
                    case 1:
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                        break;
                    case 3:
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                        break;
                    default:
                        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
                        break;
                }
                return true;
            } else {
                Logger.w("Flash is not available.");
            }
        } catch (Exception ex) {
            Logger.e(ex, "failed to setFlashMode!");
            notifyCameraError(ex);
        }
        return false;
    }

    /**
     * Manual sensor values are ignored while auto-exposure runs, so AE is switched off here too.
     * Camera2 reads exposure time and frame duration in nanoseconds. The preview is refreshed only
     * when it is already running.
     */
    private void setIso(@NonNull CaptureRequest.Builder builder, int iso , long exposureTime, long frameDurationRange) {
        builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
        builder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameDurationRange);
        builder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
        if (isPreviewing()) {
            requestPreview();
        }
    }

    /**
     * Zooms by cropping a centred region of the active sensor array, after clamping the zoom field
     * into 1..maxZoom (the clamped value is stored). For example, a 4000x3000 array at zoom 2
     * gives deltaX (4000-2000)/2 = 1000 and deltaY (3000-1500)/2 = 750, so the crop is (1000, 750,
     * 3000, 2250). It returns false when the maximum zoom is 1 or the array size is unknown.
     */
    private boolean setZoomInternal(@NonNull CaptureRequest.Builder builder) {
        final float maxZoom = getMaxZoom();
        if (maxZoom != 1f) {
            Rect sensorArraySize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (sensorArraySize != null) {
                if (zoom < 1f) {
                    zoom = 1f;
                }
                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }
                int deltaX = (sensorArraySize.width() - (int) (sensorArraySize.width() / getZoom())) / 2;
                int deltaY = (sensorArraySize.height() - (int) (sensorArraySize.height() / getZoom())) / 2;
                Rect cropRegion = new Rect(deltaX, deltaY, sensorArraySize.width() - deltaX, sensorArraySize.height() - deltaY);
                builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the calculator that prepareCameraOutputs primed for a preview size, announces it, and
     * creates the reader at that size, so the size must be chosen before any preview starts.
     */
    private void setupCameraConfiguration(@NonNull CameraDevice camera) {
        Logger.d("to setup camera configuration ...");
        try {
            CameraSizeCalculator sizeCalculator = ConfigurationProvider.getInstance().getCameraSizeCalculator();
            previewSize = sizeCalculator.getPreviewSize(512);
            Logger.d("setup preview size: %s", previewSize);
            notifyPreviewSizeChanged(previewSize);
            setupPreviewReader();
        } catch (Exception ex) {
            Logger.e(ex, "failed to setup camera configuration!");
            notifyCameraError(ex);
        }
    }

    /**
     * Closes any earlier reader before replacing it; the listener is bound to cameraHandler, so
     * onImageAvailable runs on the camera thread.
     */
    private void setupPreviewReader() {
        if (previewReader != null) {
            previewReader.close();
        }
        previewReader = ImageReader.newInstance(previewSize.width, previewSize.height, PREVIEW_FORMAT, MAX_IMAGES);
        previewReader.setOnImageAvailableListener(this, cameraHandler);
    }

    /**
     * All three device callbacks run on cameraHandler.
     */
    private void toOpenCamera() throws CameraAccessException {
        cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
            @Override
            public void onError(@NonNull CameraDevice cameraDevice, int error) {
                Logger.w("on camera open error: %d", error);
                // The device is stored before closeCamera so that the close path can reach and
                // close it.
                camera = cameraDevice;
                closeCamera();
                notifyCameraError(new RuntimeException("Camera error : " + error));
            }

            @Override
            public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                Logger.d("on camera disconnected.");
                camera = cameraDevice;
                closeCamera();
            }

            @Override
            public void onOpened(@NonNull CameraDevice cameraDevice) {
                Logger.d("on camera opened ...");
                camera = cameraDevice;
                // Size and reader are set up before the state becomes opened and before listeners
                // hear of it; preview starts here only if the preview surface is already
                // available.
                setupCameraConfiguration(cameraDevice);
                setCameraState(2);
                notifyCameraOpened(cameraFace, cameraId);
                if (cameraPreview.isAvailable()) {
                    attemptStartPreview();
                }
            }
        }, cameraHandler);
    }

    /**
     * Writes false back to autoFocus when the device lists no autofocus modes or only OFF, so
     * later calls return false without checking the characteristics again.
     */
    private boolean validateAutoFocus() {
        if (autoFocus) {
            int[] resultAFRange = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            if ((resultAFRange == null)
                    || (resultAFRange.length == 0)
                    || (resultAFRange.length == 1 && resultAFRange[0] == CameraCharacteristics.CONTROL_AF_MODE_OFF)) {
                autoFocus = false;
            }
        }
        return autoFocus;
    }

    @Override
    public void adjustCameraConfiguration() {
        Logger.d("to adjust camera configuration, cameraState is: %d", cameraState);
        CameraSizeCalculator sizeCalculator = ConfigurationProvider.getInstance().getCameraSizeCalculator();
        try {
            Size newPreviewSize = sizeCalculator.getPreviewSize(512);
            Logger.d("previewSize: %s / oldPreviewSize: %s", newPreviewSize, previewSize);
            if (newPreviewSize != null && !newPreviewSize.equals(previewSize)) {
                previewSize = newPreviewSize;
                if (isPreviewing()) {
                    closeImageReader();
                    closePreviewSession();
                    setCameraState(2);
                    previewBuffer = null;
                    bufferConsumed = true;
                    // doStartPreview returns early while a builder exists, so it has to be cleared
                    // before the restart.
                    previewRequestBuilder = null;
                    workingSurface = null;
                    notifyPreviewStopped();
                    previewReader = ImageReader.newInstance(previewSize.width, previewSize.height, PREVIEW_FORMAT, MAX_IMAGES);
                    previewReader.setOnImageAvailableListener(this, cameraHandler);
                    // Read and cleared in onConfigured, which delivers the size change once the
                    // new session is live.
                    needNotifyPreviewSizeChanged = true;
                    attemptStartPreview();
                } else {
                    needNotifyPreviewSizeChanged = false;
                    if (isCameraOpened() && previewRequestBuilder == null) {
                        setupPreviewReader();
                    }
                    notifyPreviewSizeChanged(previewSize);
                }
            }
        } catch (Exception ex) {
            Logger.e(ex, "failed to adjust camera configuration!");
            notifyCameraError(ex);
        }
    }

    @Override
    public void configureTextureView() {
        // Reads the sensor orientation again before applying the TextureView transform.
        cameraOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        CameraHelper.configureTextureViewTransform(cameraPreview, previewSize, cameraFace, cameraOrientation, displayOrientation);
    }

    @Override
    public synchronized void doCloseCamera() {
        Logger.d("do close camera, cameraState is: %d", cameraState);
        try {
            closeImageReader();
            if (isCameraOpened()) {
                if (isPreviewing()) {
                    closePreviewSession();
                    setCameraState(2);
                    notifyPreviewStopped();
                    previewBuffer = null;
                    bufferConsumed = true;
                }
                camera.close();
            }
            closeImageReader();
            workingSurface = null;
            previewRequestBuilder = null;
            previewSize = null;
            camera = null;
            maxZoom = 0f;
        } catch (Throwable ex) {
            Logger.w(ex, "failed to do close camera!");
        }
    }

    @Override
    public void doOpenCamera() {
        Logger.d("do open camera, cameraState is: %d", cameraState);
        prepareCameraOutputs();
        try {
            if (cameraManager != null) {
                try {
                    toOpenCamera();
                } catch (Exception ex) {
                    Logger.w(ex, "failed to first open camera, try again!");
                    toOpenCamera();
                }
            }
        } catch (Exception ex) {
            Logger.e(ex, "failed to open camera!");
            notifyCameraError(ex);
        }
    }

    @Override
    public synchronized void doRequestPreviewData() {
        Logger.d("do request preview data, cameraState is: %d", cameraState);
    }

    @Override
    public void doSetAutoExposureLock() {
        if (isCameraOpened() && previewRequestBuilder != null) {
            setAutoExposureLockInternal(previewRequestBuilder);
            if (isPreviewing()) {
                requestPreview();
            }
        } else {
            Logger.i("setAutoExposureLock camera not open or previewRequestBuilder is null");
        }
    }

    @Override
    public void doSetDisplayOrientation() {
        if (isPreviewing()) {
            requestPreview();
        }
    }

    @Override
    public void doSetExposureCompensation() {
        if (isCameraOpened() && previewRequestBuilder != null) {
            setExposureCompensationInternal(previewRequestBuilder, exposureCompensation);
            if (isPreviewing()) {
                requestPreview();
            }
        } else {
            Logger.i("setAutoExposureLock camera not open or previewRequestBuilder is null");
        }
    }

    @Override
    public void doSetFlashMode() {
        if (isCameraOpened() && previewRequestBuilder != null) {
            // The message below is also logged when the flash was set but preview is not running;
            // the builder keeps the new mode either way.
            if (setFlashModeInternal(previewRequestBuilder) && isPreviewing()) {
                requestPreview();
            } else {
                Logger.i("setFlashMode failed.");
            }
        } else {
            Logger.i("setFlashMode camera not open or previewRequestBuilder is null");
        }
    }

    @Override
    public void doSetFocusMode() {
        if (isCameraOpened() && previewRequestBuilder != null) {
            setAutoFocusInternal(previewRequestBuilder);
            if (isPreviewing()) {
                requestPreview();
            }
        } else {
            Logger.i("setAutoFocus camera not open or previewRequestBuilder is null");
        }
    }

    @Override
    public void doSetZoom() {
        if (isCameraOpened() && previewRequestBuilder != null) {
            // As with flash, the log is also written when zoom was set but preview is not running.
            if (!setZoomInternal(previewRequestBuilder) || !isPreviewing()) {
                Logger.i("setZoom failed : setZoomInternal failed.");
                return;
            }
            if (isPreviewing()) {
                requestPreview();
            }
        } else {
            Logger.i("setZoom failed : camera not open.");
        }
    }

    @Override
    public synchronized void doStartPreview() {
        Logger.d("do start preview, cameraState is: %d", cameraState);
        if (!isCameraOpened() || workingSurface == null || previewRequestBuilder != null) {
            return;
        }
        try {
            previewRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            setFlashModeInternal(previewRequestBuilder);
            setAutoFocusInternal(previewRequestBuilder);
            setAutoExposureLockInternal(previewRequestBuilder);
            // Both surfaces must be session outputs, because requestPreview targets both of them.
            camera.createCaptureSession(Arrays.asList(workingSurface, previewReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Logger.d("onConfigureFailed");
                    previewRequestBuilder = null;
                    notifyCameraError(new Throwable("Camera capture session configure failed."));
                }

                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Logger.d("onConfigured, cameraState is: %d", cameraState);
                    // The session is used only if the camera is still in state 2; a session that
                    // finishes configuring after the camera has left that state is ignored. The
                    // repeating request is issued before the state moves to 3.
                    if (cameraState == 2) {
                        captureSession = cameraCaptureSession;
                        requestPreview();
                        setCameraState(3);
                        previewBuffer = null;
                        bufferConsumed = true;
                        notifyPreviewStarted();
                        if (needNotifyPreviewSizeChanged) {
                            needNotifyPreviewSizeChanged = false;
                            notifyPreviewSizeChanged(previewSize);
                        }
                    }
                }
            }, cameraHandler);
        } catch (Exception ex) {
            previewRequestBuilder = null;
            Logger.e(ex, "failed to do start preview!");
            notifyCameraError(ex);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int[] getExposureCompensationRange() {
        // Returns the lower and upper compensation steps, or an empty array when the device
        // reports no range.
        Range<Integer> ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        int[] exposure = ranges != null ? new int[] {ranges.getLower(), ranges.getUpper()} : new int[0];
        return exposure;
    }

    @Override
    public float getMaxZoom() {
        if (maxZoom != 0f) {
            return maxZoom;
        }
        Float value = cameraCharacteristics != null ? cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) : null;
        maxZoom = value != null ? value : 1f;
        return maxZoom;
    }

    @Override
    public int getPreviewFormat() {
        return PREVIEW_FORMAT;
    }

    @Override
    public void initCameraInfo(@NonNull Context context) {
        Logger.d("to init camera info , cameraState is: %d", cameraState);
        Object cameraService = context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraService != null && cameraService instanceof CameraManager) {
            cameraManager = (CameraManager) cameraService;
            ConfigurationProvider configurationProvider = ConfigurationProvider.getInstance();
            try {
                cameraId = configurationProvider.getCameraId(context, cameraFace);
                cameraCharacteristics = configurationProvider.getCameraCharacteristics(context, cameraFace);
                cameraOrientation = configurationProvider.getCameraOrientation(context, cameraFace);
            } catch (Exception ex) {
                Logger.e(ex, "failed to initCameraInfo!");
                notifyCameraError(ex);
            }
        }
    }

    @Override
    public synchronized void onImageAvailable(@NonNull ImageReader imageReader) {
        Image image = null;
        try {
            image = imageReader.acquireLatestImage();
            if (bufferConsumed && image != null && image.getWidth() == previewSize.width && image.getHeight() == previewSize.height && image.getFormat() == PREVIEW_FORMAT) {
                Logger.d("buffer consumed, send next preview buffer");
                int size = image.getWidth() * image.getHeight() * (ImageFormat.getBitsPerPixel(PREVIEW_FORMAT) / 8);
                size = size / 4 * 2 + size;
                if (previewBuffer == null || previewBuffer.length != size) {
                    previewBuffer = new byte[size];
                }
                ImageUtils.convertYUV_420_888toNV21(image, previewBuffer);
                bufferConsumed = false;
                notifyPreviewFrameChanged(previewBuffer);
            }
        } catch (Throwable ex) {
            Logger.w("failed to read preview data!");
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        Logger.d("set display orientation: %d", orientation);
        if (displayOrientation != orientation) {
            displayOrientation = orientation;
            if (isCameraOpened()) {
                if (cameraPreview.getPreviewType() == 1) {
                    cameraOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    CameraHelper.configureTextureViewTransform(cameraPreview, previewSize, cameraFace, cameraOrientation, displayOrientation);
                }
                cameraHandler.sendMessage(cameraHandler.obtainMessage(1600));
            } else {
                notifyAdjustConfigurationDone();
            }
        }
    }

    @Override
    public void setExposureCompensation2(int iso ,long exposureTime ,long frameDelay, int compensation) {
        if (this.exposureCompensation != compensation) {
            this.exposureCompensation = compensation;
            if (isCameraOpened()) {
                setExposureCompensationInternal2(previewRequestBuilder, iso, exposureTime, frameDelay, this.exposureCompensation);
            }
        }
    }

    @Override
    public boolean setupPreview() {
        Logger.d("to setup preview, cameraState is: %d", cameraState);
        try {
            int previewType = cameraPreview.getPreviewType();
            if (previewType == 1) {
                SurfaceTexture surfaceTexture = cameraPreview.getSurfaceTexture();
                surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
                workingSurface = cameraPreview.getSurface();
                CameraHelper.configureTextureViewTransform(cameraPreview, previewSize, cameraFace, cameraOrientation, displayOrientation);
            } else if (previewType == 0) {
                SurfaceHolder surfaceHolder = cameraPreview.getSurfaceHolder();
                if (!cameraPreview.getSize().equals(previewSize)) {
                    surfaceHolder.setFixedSize(previewSize.width, previewSize.height);
                    return false;
                }
                Logger.d("to set surface fixed size: %s", previewSize.toString());
                workingSurface = cameraPreview.getSurface();
            } else if (previewType == 2) {
                SurfaceHolder surfaceHolder = cameraPreview.getSurfaceHolder();
                if (!cameraPreview.getSize().equals(previewSize)) {
                    surfaceHolder.setFixedSize(previewSize.width, previewSize.height);
                    return false;
                }
                workingSurface = cameraPreview.getSurface();
                SurfaceTexture surfaceTexture = cameraPreview.getSurfaceTexture();
                surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);
            }
            return true;
        } catch (Exception ex) {
            Logger.e(ex, "failed to setup preview!");
            notifyCameraError(ex);
        }
        return false;
    }
}
