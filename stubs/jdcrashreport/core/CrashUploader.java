// Stand-in for the crash report SDK's uploader: the crash report server is not part of this build.
// An upload task leaves the kept crash files where they are (see app.crash.CrashFileStore).
package jdcrashreport.core;

public final class CrashUploader {

    private CrashUploader() {
    }

    /** Uploads the crash files waiting on the device; with no server, they stay waiting. */
    public static final class UploadTask implements Runnable {
        @Override
        public void run() {
        }
    }
}
