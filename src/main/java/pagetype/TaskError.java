/*
 * Describes a task failure; the constructor sets title, detail, cause and fatal, while reported
 * and task keep their defaults of false and null until assigned.
 */
package pagetype;

import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

public final class TaskError {

    public String title;
    public String detail;
    public Throwable error;
    public boolean fatal;
    public boolean reported;
    public TaskEntry task;

    public TaskError(String title, String detail, Throwable error, boolean fatal) {
        this.detail = detail;
        this.error = error;
        this.fatal = fatal;
        this.title = title;
    }
}
