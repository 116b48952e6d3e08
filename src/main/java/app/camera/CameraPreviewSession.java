/*
 * Holds the camera, verification config and face callback for one preview session, and records the
 * bits per pixel of the camera's preview format. A static helper picks a single preview size from
 * a SizeMap by how far each landscape aspect ratio is from the requested one and how close its
 * widths are. A separate method pushes a previously set expected size to the camera.
 */
package app.camera;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;

import com.jd.aips.camera.CameraDelegate;
import com.jd.aips.camera.config.size.AspectRatio;
import com.jd.aips.camera.config.size.Size;
import com.jd.aips.camera.config.size.SizeMap;
import com.jd.aips.verify.config.VerificationSdk;
import com.jd.aips.verify.face.FaceCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class CameraPreviewSession {
	public final VerificationSdk.Config config;
	public final FaceCallback faceCallback;
	public final CameraDelegate camera;

	public volatile Size expectedSize;
	public final int bitsPerPixel;
	public volatile Size selectedSize;
	public SizeMap sizeMap;

	public CameraPreviewSession(@NonNull CameraDelegate camera, @NonNull VerificationSdk.Config config, @NonNull FaceCallback faceCallback) {
		this.camera = camera;
		this.config = config;
		this.faceCallback = faceCallback;
		// Computed once from the camera's preview format; later format changes are not reflected.
		this.bitsPerPixel = ImageFormat.getBitsPerPixel(camera.getPreviewFormat());
	}

	/**
	 * For every landscape aspect ratio whose ratio differs from the requested one by more than 1.3,
	 * picks the size with a width in (300, 2000) closest to the requested width. Candidates whose
	 * ratio differs by more than 1.5 are preferred; one of the candidates is chosen at random.
	 */
	public static Size chooseClosestSize(@NonNull SizeMap sizeMap, @NonNull Size resolution) {
		final AspectRatio screen = new AspectRatio(resolution.width, resolution.height);

		List<Size> filterSize = new ArrayList<>();
		List<Size> defSize = new ArrayList<>();

		screen.toString();
		for (AspectRatio ratio : sizeMap.keySet()) {
			// Only landscape or square keys pass, and devl is never below 1 because the larger
			// ratio is divided by the smaller.
			if (ratio.widthRatio >= ratio.heightRatio) {
				double devl = Math.max(screen.ratio, ratio.ratio) /
						Math.min(screen.ratio, ratio.ratio);
				// Example: a screen ratio of 1.8 against a key ratio of 1.2 gives devl 1.5, which
				// is above 1.3 but not above 1.5, so that key's best size goes to defSize.
				if (devl > 1.30) {

					int anInt = Integer.MAX_VALUE;
					Size resolutionSize, bestSize = null;
					for (Iterator it = ((List<Size>) (List) sizeMap.get(ratio)).iterator(); it.hasNext(); ) {
						resolutionSize = (Size) it.next();
						// Only widths between 300 and 2000 are considered
						if (resolutionSize.width < 2000 && resolutionSize.width > 300) {
							int diff = Math.abs(resolutionSize.width - resolution.width);
							// The strict comparison keeps the first size seen when two widths are
							// equally close.
							if (diff < anInt) {
								anInt = diff;
								bestSize = resolutionSize;
							}
						}
					}
					if (bestSize != null) {
						if (devl > 1.5) {
							filterSize.add(bestSize);
						} else {
							defSize.add(bestSize);
						}

					}
				}
			}
		}

		int size = filterSize.size();
		Size selectedSize = null;
		// defSize is used only when filterSize is empty; null is returned when neither list has a
		// candidate.
		if (size != 0) {
			selectedSize = size == 1 ? filterSize.get(0) : filterSize.get(new Random().nextInt(size));
		}
		if (selectedSize == null && defSize.size() != 0) {
			size = defSize.size();
			selectedSize = size == 1 ? defSize.get(0) : defSize.get(new Random().nextInt(size));
		}

		return selectedSize;
	}

	/**
	 * Does nothing while expectedSize is null, and discards any exception the camera throws.
	 */
	public final void applyExpectedSize() {

		try {
			if (expectedSize != null)
				camera.setExpectedSize(expectedSize);
		} catch (Exception e) {
		}

	}
}
