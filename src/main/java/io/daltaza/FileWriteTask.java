/*
 * When executed, writes the held bytes to the named file under the store's directory, skipping the
 * write entirely if already cancelled.
 */
package io.daltaza;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileWriteTask implements ExternalExecutor.CancelableTask {
  public final DaltaZaStore storage;
  public final String fileName;
  public final byte[] data;

  public FileWriteTask(DaltaZaStore storage, String fileName, byte[] data, String logTag) {
    this.storage = storage;
    this.fileName = fileName;
    this.data = data;
  }

  @Override
  public final void execute(AtomicBoolean cancelled) {
    DaltaZaStore storage = this.storage;
    if (!cancelled.get()) {
      // The folder path is dir followed directly by storeName; nothing is inserted between them.
      String dirPath = storage.dir + storage.storeName;
      File file = new File(dirPath, this.fileName);
      FileUtils.writeFile(file, this.data, cancelled);
    }
  }
}
