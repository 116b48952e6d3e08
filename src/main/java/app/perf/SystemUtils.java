/*
 * Creates a one-shot vibration at default amplitude, and a file-system exception that names only
 * one path.
 */
package app.perf;

import android.os.VibrationEffect;

import java.nio.file.FileSystemException;

public final class SystemUtils {
   public static VibrationEffect createOneShot(long duration) {
      return VibrationEffect.createOneShot(duration, -1);
   }

   public static FileSystemException createFileException(String path) {
      return new FileSystemException(path);
   }
}
