package com.jd.aips.camera.config;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jd.aips.camera.config.calculator.CameraSizeCalculator;
import com.jd.aips.camera.config.size.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the camera managers read about the cameras, kept per facing (0 back, 1 front) once read:
 * preview sizes, zoom ratios, exposure range, and for camera2 the camera id, characteristics and
 * stream configuration. It also holds the size calculator and whether the other facing may be used
 * when the asked one is missing.
 */
public final class ConfigurationProvider {

    private static volatile ConfigurationProvider instance;

    private final CameraSizeCalculator cameraSizeCalculator = new CameraSizeCalculator();

    private final Map<Integer, List<Size>> sizes = new ConcurrentHashMap<>();

    private final Map<Integer, List<Float>> zoomRatios = new ConcurrentHashMap<>();

    private final Map<Integer, String> cameraIds = new ConcurrentHashMap<>();

    private final Map<Integer, Object> characteristics = new ConcurrentHashMap<>();

    private boolean useCameraFallback = true;

    private ConfigurationProvider() {
    }

    public static ConfigurationProvider getInstance() {
        if (instance == null) {
            synchronized (ConfigurationProvider.class) {
                if (instance == null) {
                    instance = new ConfigurationProvider();
                }
            }
        }
        return instance;
    }

    public CameraSizeCalculator getCameraSizeCalculator() {
        return cameraSizeCalculator;
    }

    /** Whether a missing front (back) camera is replaced by the back (front) one. */
    public boolean isUseCameraFallback() {
        return useCameraFallback;
    }

    public void setUseCameraFallback(boolean useCameraFallback) {
        this.useCameraFallback = useCameraFallback;
    }

    /** The preview sizes of an open camera1 camera. */
    public List<Size> getSizes(Camera camera, int cameraFace) {
        List<Size> cached = sizes.get(cameraFace);
        if (cached != null) {
            return cached;
        }
        List<Size> result = new ArrayList<>();
        List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                result.add(new Size(size.width, size.height));
            }
        }
        sizes.put(cameraFace, result);
        return result;
    }

    /** The zoom ratios of an open camera1 camera as factors (1 is no zoom); empty without zoom. */
    public List<Float> getZoomRatios(Camera camera, int cameraFace) {
        List<Float> cached = zoomRatios.get(cameraFace);
        if (cached != null) {
            return cached;
        }
        List<Float> result = new ArrayList<>();
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported() && parameters.getZoomRatios() != null) {
            for (Integer ratio : parameters.getZoomRatios()) {
                result.add(ratio / 100f);
            }
        }
        zoomRatios.put(cameraFace, result);
        return result;
    }

    /** The exposure compensation range of an open camera1 camera: {min, max}. */
    public int[] getExposureCompensationRange(Camera camera, int cameraFace) {
        Camera.Parameters parameters = camera.getParameters();
        return new int[]{parameters.getMinExposureCompensation(), parameters.getMaxExposureCompensation()};
    }

    /** The camera2 id of the camera of the facing; null when there is none. */
    @RequiresApi(21)
    @Nullable
    public String getCameraId(Context context, int cameraFace) throws CameraAccessException {
        String cached = cameraIds.get(cameraFace);
        if (cached != null) {
            return cached;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int lensFacing = cameraFace == 1 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        String found = null;
        String other = null;
        for (String id : manager.getCameraIdList()) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lensFacing) {
                found = id;
                break;
            }
            if (other == null) {
                other = id;
            }
        }
        if (found == null && useCameraFallback) {
            found = other;
        }
        if (found != null) {
            cameraIds.put(cameraFace, found);
        }
        return found;
    }

    @RequiresApi(21)
    @Nullable
    public CameraCharacteristics getCameraCharacteristics(Context context, int cameraFace) throws CameraAccessException {
        Object cached = characteristics.get(cameraFace);
        if (cached != null) {
            return (CameraCharacteristics) cached;
        }
        String id = getCameraId(context, cameraFace);
        if (id == null) {
            return null;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics result = manager.getCameraCharacteristics(id);
        characteristics.put(cameraFace, result);
        return result;
    }

    /** The sensor orientation in degrees; 0 when unknown. */
    @RequiresApi(21)
    public int getCameraOrientation(Context context, int cameraFace) throws CameraAccessException {
        CameraCharacteristics cc = getCameraCharacteristics(context, cameraFace);
        Integer orientation = cc != null ? cc.get(CameraCharacteristics.SENSOR_ORIENTATION) : null;
        return orientation != null ? orientation : 0;
    }

    @RequiresApi(21)
    @Nullable
    public StreamConfigurationMap getStreamConfigurationMap(Context context, int cameraFace) throws CameraAccessException {
        CameraCharacteristics cc = getCameraCharacteristics(context, cameraFace);
        return cc != null ? cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) : null;
    }

    /** The output sizes of the camera2 camera for the given surface class. */
    @RequiresApi(21)
    public List<Size> getSizes(StreamConfigurationMap map, int cameraFace, Class<?> klass) {
        android.util.Size[] outputs = map.getOutputSizes(klass);
        if (outputs == null) {
            return Collections.emptyList();
        }
        List<Size> result = new ArrayList<>();
        for (android.util.Size size : outputs) {
            result.add(new Size(size.getWidth(), size.getHeight()));
        }
        return result;
    }
}
