/*
 * Counts how often a limited event is recorded, keeping one JSON record per key in shared
 * preferences with a count, the start of the current period and the last record time.
 * recordFinishLimitPeriod reads the record synchronously and uses the strategy to decide whether
 * to add to the count, skip, or start a new period. It then hands the new JSON to saveRecordAsync,
 * which writes it on the injected thread pool. Reads and writes both lock on SpUtil.class and are
 * skipped when the activity is not valid.
 */
package cashier.finishlimit;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.aura.config.MtaBridge;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;
import com.jd.lib.cashier.sdk.pay.bean.NorteNorCrossTiredStrategy;
import com.jd.lib.cashier.sdk.pay.bean.NorteNorLimitPeriodRecordEntity;

import cashier.util.ActivityUtil;
import util.JsonUtil;
import cashier.util.SpUtil;

/**
 * 按策略记录收银台结束时的限频次数
 */
public final class NorteNorLimitUtil {

    private static final String TAG = "NorteNorLimitPeriodAsyncUtil";

    public static void recordFinishLimitPeriod(FragmentActivity activity, String keyRecord, NorteNorCrossTiredStrategy strategy) {
        if (strategy == null) {
            return;
        }

        // Stays null when the key is empty, nothing is stored, the activity is invalid or JsonUtil
        // returns null, and each of these cases starts a fresh record.
        NorteNorLimitPeriodRecordEntity target = null;
        if (!TextUtils.isEmpty(keyRecord)) {
            String recordJson = "";
            synchronized (SpUtil.class) {
                if (ActivityUtil.isValid(activity)) {
                    recordJson = SpUtil.getPreferences(activity).getString(keyRecord, "");
                }
            }

            if (!TextUtils.isEmpty(recordJson)) {
                target = JsonUtil.fromJson(recordJson, NorteNorLimitPeriodRecordEntity.class);
            }
        }

        String inputJson;
        // A new record takes the current time as both its start and last record time. With an
        // empty key it is still built, but saveRecordAsync then drops it.
        if (target == null) {
            target = new NorteNorLimitPeriodRecordEntity();
            target.recordTime = System.currentTimeMillis();
            target.startRecordTime = target.recordTime;
            target.recordTimes += 1;
            inputJson = JsonUtil.toJson(target);
        } else {
            // Strategy values are in seconds, hence the 1000L factors, which also keep the
            // products in long. With sumCount 3, sumPeriod 60 and sumInterval 10, a record at
            // count 2 started 30 s ago and last hit 15 s ago rises to 3. A hit 5 s later is
            // skipped, because count and interval fail while the period holds. A hit 70 s after
            // the start fails the period and resets the count to 1.
            strategy.convertStrToInt();
            long currentTime = System.currentTimeMillis();
            boolean sumCountCondition = target.recordTimes < strategy.sumCount;
            boolean sumPeriodCondition = currentTime - target.startRecordTime < strategy.sumPeriod * 1000L;
            boolean sumIntervalCondition = currentTime - target.recordTime > strategy.sumInterval * 1000L;
            if (sumCountCondition && sumIntervalCondition && sumPeriodCondition) {
                target.recordTimes += 1;
                target.recordTime = currentTime;
            } else if (sumPeriodCondition) {
                return;
            } else {
                // The period has expired, so counting restarts from this record.
                target.recordTimes = 1;
                target.recordTime = currentTime;
                target.startRecordTime = currentTime;
            }

            inputJson = JsonUtil.toJson(target);
        }
        saveRecordAsync(activity, keyRecord, inputJson);
    }

    /**
     * 将记录异步存储到缓存
     */
    public static void saveRecordAsync(final FragmentActivity activity, final String keyRecord, final String inputJson) {
        // Also guards the empty JSON string set when the entity is built.
        if (TextUtils.isEmpty(keyRecord) || TextUtils.isEmpty(inputJson)) {
            return;
        }

        MtaBridge.logDebug(TAG, "the input data json is " + inputJson);

        Runnable saveTask = new Runnable() {
                    @Override
                    public void run() {
                        // The activity is checked again when the job runs, since the job may run
                        // after the activity is no longer valid.
                        synchronized (SpUtil.class) {
                            if (ActivityUtil.isValid(activity)) {
                                SpUtil.getPreferences(activity).edit().putString(keyRecord, inputJson).apply();
                            }
                        }
                    }
                };

        IThreadPool threadPool = DependInitializer.getThreadPool();
        // Without a thread pool the record is not written at all.
        if (threadPool != null) {
            threadPool.pushJob(saveTask);
        }
    }
}
