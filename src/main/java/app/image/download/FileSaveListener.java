/*
 * Saves an encoded image delivered by an image request to a fixed file path and passes each
 * outcome to an optional download listener. onSuccess buffers the whole stream in memory, writes
 * the bytes to the file and then reports the path; cancel and failure pass straight through. Any
 * throwable raised while copying or writing is turned into onFailure, and with a null listener
 * every outcome is dropped silently.
 */
package app.image.download;

import com.facebook.imagepipeline.image.EncodedImage;
import com.jd.mobile.image.ImageDownloadListener;
import com.jd.mobile.image.ImageRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileSaveListener implements ImageRequestListener {
    public final String filePath;

    public final ImageDownloadListener listener;

    public FileSaveListener(String filePath, ImageDownloadListener imageDownloadListener) {
        this.filePath = filePath;
        this.listener = imageDownloadListener;
    }

    @Override // com.jd.mobile.image.ImageRequestListener
    public final void onCancel() {
        ImageDownloadListener imageDownloadListener = this.listener;
        if (imageDownloadListener != null) {
            imageDownloadListener.onCancel();
        }
    }

    @Override // com.jd.mobile.image.ImageRequestListener
    public final void onFailure(Throwable th) {
        ImageDownloadListener imageDownloadListener = this.listener;
        if (imageDownloadListener != null) {
            imageDownloadListener.onFailure(th);
        }
    }

    @Override // com.jd.mobile.image.ImageRequestListener
    public final void onSuccess(Object obj) {
        // The cast happens outside the try, so an object that is not an EncodedImage throws
        // ClassCastException to the caller instead of reaching onFailure.
        EncodedImage encodedImage = (EncodedImage) obj;
        ImageDownloadListener imageDownloadListener = this.listener;
        try {
            String path = this.filePath;
            // If the image or its stream is null, nothing is written and onFailure is reported to
            // the download listener.
            if (encodedImage != null && encodedImage.getInputStream() != null) {
                InputStream inputStream = encodedImage.getInputStream();
                try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks: a 2500-byte image takes reads of 1024, 1024 and 452
                // bytes before read returns -1 and the write branch runs.
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read != -1) {
                        byteArrayOutputStream.write(bArr, 0, read);
                    } else {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                        inputStream.close();
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // Creates or truncates the file, so an existing file at path is
                        // overwritten; a missing parent directory throws here and ends in
                        // onFailure.
                        FileOutputStream fileOutputStream = new FileOutputStream(path);
                        try {
                            fileOutputStream.write(byteArray);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        // The path is reported only after the file stream has been closed, so the
                        // listener sees the complete file.
                        if (imageDownloadListener != null) {
                            imageDownloadListener.onSuccess(path);
                        }
                        return;
                    }
                }
                } finally {
                    inputStream.close();
                }
            } else if (imageDownloadListener != null) {
                imageDownloadListener.onFailure(new IllegalStateException("encoded image is empty"));
            }
        } catch (Throwable th) {
            if (imageDownloadListener != null) {
                imageDownloadListener.onFailure(th);
            }
        }
    }
}
