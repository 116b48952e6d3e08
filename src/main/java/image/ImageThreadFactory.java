/*
 * Creates non-daemon threads that all carry the same fixed name, so pool threads cannot be told
 * apart by name.
 */
package image;

import java.util.concurrent.ThreadFactory;

/**
 * 图片通用线程工厂类
 */
public final class ImageThreadFactory implements ThreadFactory {

    private static final String THREAD_NAME = "ImageLightExecThread";

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r, THREAD_NAME);
        thread.setDaemon(false);
        return thread;
    }
}
