/*
 * Measures the round-trip time in milliseconds for an IPEntity's key and stamps the time of the
 * measurement, changing the entity in place and returning that same object.
 */
package image;

import app.aura.QPngImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

public final class EntryFiller implements Callable {
    public final IPEntity entry;

    public EntryFiller(IPEntity entity) {
        this.entry = entity;
    }

    @Override
    public final Object call() {
        entry.time = QPngImageUtil.measureRttMillis(entry.key);
        // A new SimpleDateFormat is built on each call because instances are not safe to share
        // between pool threads.
        entry.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        return entry;
    }
}
