/*
 * Orders TaskEntry objects by ascending score: scores 3 and 5 give -2, so the score-3 task sorts
 * first.
 */
package app.download;

import com.weltetia.jdsdk.xdownloader.protocol.TaskEntry;

import java.util.Comparator;

public final class TaskScoreComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        TaskEntry taskEntry = (TaskEntry) first;
        TaskEntry other = (TaskEntry) second;
        return taskEntry.score - other.score;
    }
}
