/*
 * Stand-in for the network gateway client: no request leaves the device. Each request is taken through the
 * listener's stages (start, ready) on a background thread; a function id with a data file in stubs/answers
 * (<functionId>.json, read from the repository root or the app module) is answered with that file's body;
 * a file download (type 500) of a url whose last segment is <name>.zip, for a sample Taro Native template
 * stubs/tntemplates/<name>.json, is answered with a zip made at request time holding that file as the
 * template's index.mpk (stored, at a fixed time, so one file always packs to the same zip and md5), saved
 * where the request's FileGuider says unless the caller reads the body itself; any other request is failed
 * with an HttpError that names the function id or url that could not be reached; a synchronous call gets
 * the same answer or throws that error.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.sdk.threadpool.ThreadManager;

public class HttpGroup {

    /** Any listener a request may carry; the stages it hears follow from the interfaces it implements. */
    public interface HttpTaskListener {
    }

    public interface OnStartListener extends HttpTaskListener {
        void onStart();
    }

    public interface OnEndListener extends HttpTaskListener {
        void onEnd(HttpResponse response);
    }

    public interface OnErrorListener extends HttpTaskListener {
        void onError(HttpError error);
    }

    public interface OnProgressListener extends HttpTaskListener {
        void onProgress(int progress, int max);
    }

    public interface OnReadyListener extends HttpTaskListener {
        void onReady(HttpSettingParams params);
    }

    public interface OnPauseListener extends HttpTaskListener {
        void onPause();
    }

    public interface OnCommonListener extends OnEndListener, OnErrorListener, OnReadyListener {
    }

    public interface OnAllListener extends OnStartListener, OnEndListener, OnErrorListener, OnProgressListener {
    }

    /** An OnAllListener that may leave out the start stage. */
    public interface CustomOnAllListener extends OnAllListener {
        @Override
        default void onStart() {
        }
    }

    public interface OnAllAndPauseListener extends OnAllListener, OnPauseListener {
    }

    /** What a listener sees of the request when it is ready to be sent. */
    public static class HttpSettingParams {
        private final HttpSetting setting;

        public HttpSettingParams(HttpSetting setting) {
            this.setting = setting;
        }

        public HttpSetting getHttpSetting() {
            return setting;
        }

        @Override
        public String toString() {
            return "HttpSettingParams{functionId=" + setting.getFunctionId() + ", url=" + setting.getUrl() + "}";
        }
    }

    /** Queues the request; its listener hears the outcome on a background thread. */
    public HttpRequest add(HttpSetting setting) {
        HttpRequest request = new HttpRequest(setting);
        setting.startProcessTime = System.currentTimeMillis();
        ThreadManager.light().post(() -> deliver(request));
        return request;
    }

    public void execute(HttpSetting setting) {
        add(setting);
    }

    /** Runs the request on the calling thread. */
    public HttpResponse syncExecute(HttpSetting setting) throws HttpError {
        HttpResponse answer = answer(setting);
        if (answer == null) {
            throw unreachable(setting);
        }
        return answer;
    }

    /** The data file's body for the setting's function id, or null when stubs/answers has none. */
    private static HttpResponse answer(HttpSetting setting) {
        java.io.File file = answerFile(setting.getFunctionId());
        if (file == null) {
            return setting.getType() == 500 ? template(setting) : null;
        }
        try {
            HttpResponse response = new HttpResponse();
            response.setStatusCode(200);
            response.setInputData(java.nio.file.Files.readAllBytes(file.toPath()));
            return response;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The sample template the download's url names, packed as a template zip; null when stubs/tntemplates has none. */
    private static HttpResponse template(HttpSetting setting) {
        String name = setting.getUrl() == null ? null : android.net.Uri.parse(setting.getUrl()).getLastPathSegment();
        java.io.File file = name != null && name.endsWith(".zip") ? dataFile("tntemplates", name.substring(0, name.length() - 4)) : null;
        if (file == null) {
            return null;
        }
        try {
            byte[] code = java.nio.file.Files.readAllBytes(file.toPath());
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(code);
            java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("index.mpk");
            entry.setMethod(java.util.zip.ZipEntry.STORED);
            entry.setSize(code.length);
            entry.setCrc(crc.getValue());
            entry.setTimeLocal(java.time.LocalDateTime.of(2020, 1, 1, 0, 0));
            java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                out.putNextEntry(entry);
                out.write(code);
                out.closeEntry();
            }
            byte[] body = zip.toByteArray();
            HttpResponse response = new HttpResponse();
            response.setStatusCode(200);
            response.setInputData(body);
            FileGuider guider = setting.getSavePath();
            if (guider != null && !setting.isRetrieveInputStream()) {
                java.io.File saved = com.jd.framework.network.filedown.JDFileService.getFilePath(guider.getSpace(),
                        com.weltetia.jdsdk.JdSdk.getInstance().getApplicationContext(), guider.getChildDirName(),
                        guider.getChildSndDirName(), guider.getFileName());
                saved.getParentFile().mkdirs();
                java.nio.file.Files.write(saved.toPath(), body);
                response.setSaveFile(saved);
            }
            return response;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The data file stubs/answers/<name>.json (from the repository root or the app module), or null when there is none. */
    public static java.io.File answerFile(String name) {
        return dataFile("answers", name);
    }

    private static java.io.File dataFile(String folder, String name) {
        if (name == null || !name.matches("[A-Za-z0-9_.]+")) {
            return null;
        }
        for (String dir : new String[]{"stubs/" + folder, "../stubs/" + folder}) {
            java.io.File file = new java.io.File(dir, name + ".json");
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    private static HttpError unreachable(HttpSetting setting) {
        String target = setting.getFunctionId() != null ? "functionId=" + setting.getFunctionId() : "url=" + setting.getUrl();
        return new HttpError(HttpError.EXCEPTION, "no network gateway in this build: " + target,
                new java.io.IOException("unreachable: " + target));
    }

    private static void deliver(HttpRequest request) {
        HttpSetting setting = request.getHttpSetting();
        HttpTaskListener listener = setting.getListener();
        if (request.isStopped()) {
            return;
        }
        if (listener instanceof OnStartListener) {
            ((OnStartListener) listener).onStart();
        }
        if (listener instanceof OnReadyListener && !request.isStopped()) {
            ((OnReadyListener) listener).onReady(new HttpSettingParams(setting));
        }
        HttpResponse answer = answer(setting);
        if (answer != null && listener instanceof OnEndListener && !request.isStopped()) {
            ((OnEndListener) listener).onEnd(answer);
        } else if (listener instanceof OnErrorListener && !request.isStopped()) {
            ((OnErrorListener) listener).onError(unreachable(setting));
        }
    }
}
