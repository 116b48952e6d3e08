/*
 * Applies a server policy config in two steps. First, one-time events on platform 2 or with no
 * platform, whose stored tasks show they already fired at the same version, have their associated
 * rules removed from the policy list. Then the pruned policies are written to the
 * "event_config_script_" store, and each rule read back from it goes through downloadScript. That
 * method queues the script download on the shared DownloadManager, skipping keys already queued.
 * On success the file is hashed and, if the digest matches the rule's expected value, renamed and
 * the rule saved again with localBin set.
 */
package config2;

import android.text.TextUtils;

import androidx.activity.n_2;

import app.download.CommonUtils;
import app.guard.DynamicConfig;
import app.security.report.EventConfigStore;

import com.jd.security.norbelor.controller.config.plugin.IConfigPlugin;
import com.jd.security.norbelor.controller.manager.DownloadManager;

import digest.FileDigest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taskmodel.BinaryRule;
import taskmodel.ScheduledTask;
import taskmodel.TaskBase;

public final class PolicyConfigPlugin implements IConfigPlugin {
    public final EventConfigStore eventConfigStore = EventConfigStore.InstanceHolder.INSTANCE;

    /**
     * Does nothing unless "policies" is a JSON object; without both "events.list" and
     * "policies.list" the policies are stored unpruned.
     */
    public final void applyPolicies(JSONObject json, boolean forceDownload) {
        if (json.has("policies") && json.optJSONObject("policies") != null) {
            JSONObject policyList = json.optJSONObject("policies").optJSONObject("list");
            JSONObject eventList = json.optJSONObject("events") != null ? json.optJSONObject("events").optJSONObject("list") : null;
            ArrayList arrayList = new ArrayList();
            if (!(eventList == null || policyList == null)) {
                Iterator keys = eventList.keys();
                while (keys.hasNext()) {
                    JSONObject event = eventList.optJSONObject((String) keys.next());
                    if (event != null) {
                        int platform = event.optInt("platform", -1);
                        // Only events whose platform is 2 or absent (-1) and whose trigger type is
                        // ONCE are checked for pruning.
                        if ((platform == 2 || platform == -1) && event.optInt("triggerType", -1) == TaskBase.TriggerType.ONCE.getVal()) {
                            int eventId = event.optInt("id", -1);
                            int eventVersion = event.optInt("version", -1);
                            // The stored version and tasks come from the event store, not the
                            // script store, and are read again for every matching event.
                            int storedVersion = this.eventConfigStore.getStoredVersion("event_config_event_");
                            ArrayList eventTasks = new ArrayList();
                            ArrayList storedTasks = this.eventConfigStore.loadEvents(storedVersion, eventId, "event_config_event_");
                            if (!storedTasks.isEmpty()) {
                                Iterator it = storedTasks.iterator();
                                while (it.hasNext()) {
                                    eventTasks.add((ScheduledTask) it.next());
                                }
                            }
                            // The loop stops at the first stored task with the same version as the
                            // event whose invoked flag is set; null tasks are skipped.
                            boolean alreadyFired = false;
                            Iterator it2 = eventTasks.iterator();
                            while (true) {
                                if (it2.hasNext()) {
                                    ScheduledTask scheduledTask = (ScheduledTask) it2.next();
                                    // A task from another version does not count; e.g. event
                                    // version 4 with an invoked stored task of version 3 keeps the
                                    // rules.
                                    if (scheduledTask != null && scheduledTask.version == eventVersion && scheduledTask.invoked.get()) {
                                        alreadyFired = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // a one-time event that already fired drops its associated rules
                            if (alreadyFired) {
                                JSONArray ruleIds = event.optJSONArray("associatedRuleList");
                                if (ruleIds != null) {
                                    for (int i = 0; i < ruleIds.length(); i++) {
                                        try {
                                            // policyList is the "list" inside json's own
                                            // "policies" object, so removals reach updateConfig
                                            // below; e.g. id 12 removes key "12", and a
                                            // non-integer entry is skipped.
                                            policyList.remove("" + ruleIds.getInt(i));
                                        } catch (JSONException unused) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            EventConfigStore eventConfigStore2 = this.eventConfigStore;
            // forceDownload is passed on to downloadScript, where it forces a download even for
            // rules already downloaded.
            eventConfigStore2.updateConfig("event_config_script_", json.optJSONObject("policies"), forceDownload);
            // Downloads are driven by the rules the store returns after updateConfig, not by the
            // JSON directly.
            ArrayList rules = eventConfigStore2.loadAllEvents("event_config_script_");
            if (!rules.isEmpty()) {
                Iterator it3 = rules.iterator();
                while (it3.hasNext()) {
                    downloadScript((BinaryRule) it3.next(), forceDownload);
                }
            }
        }
    }

    /**
     * Downloads a rule's script only when downloads are enabled for it, and only if it is not yet
     * downloaded, unless forceDownload is set.
     */
    public final void downloadScript(final BinaryRule binaryRule, boolean forceDownload) {
        if ((!binaryRule.localBin.get() || forceDownload) && binaryRule.isSave) {
            EventConfigStore eventConfigStore2 = this.eventConfigStore;
            File file = null;
            String scriptsDir = eventConfigStore2.scriptsDir;
            if (!TextUtils.isEmpty(scriptsDir)) {
                file = new File(scriptsDir);
            }
            // The rule is saved before the download starts, so the stored copy exists even if the
            // download fails; onSuccess saves it again.
            eventConfigStore2.saveEvent("event_config_script_", binaryRule, true);
            // The download goes to a "<ruleName>_tmp" file; only a verified file gets its final
            // name.
            final File tmpFile = new File(file + "/" + binaryRule.ruleName + "_tmp");
            DownloadManager instance = DownloadManager.DownloadManagerHolder.instance;
            String url = binaryRule.encryptedBinOss;
            // If the scheduler is null, the task is still queued but nothing is submitted here.
            ScheduledExecutorService scheduler = DynamicConfig.getScheduler();
            final File directory = file;
            DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                @Override
                public final void onResponse(int i, JSONObject jSONObject) {
                }

                // Failure and responses change nothing: localBin and the stored rule keep the
                // state saved before the download.
                @Override
                public final void onFailed(String message) {
                }

                @Override
                public final void onSuccess(JSONObject jSONObject) {
                    // Any error while reading or hashing leaves digest null, so the rule is not
                    // updated.
                    String absolutePath = tmpFile.getAbsolutePath();
                    String digest = null;
                    try {
                        digest = FileDigest.commonDigest(FileDigest.readFileString(absolutePath));
                    } catch (Throwable th) {
                        CommonUtils.logException(th);
                    }
                    // only a file whose digest matches the expected md5 is moved into place
                    if (digest != null && digest.compareToIgnoreCase(binaryRule.encryptedBinSha256) == 0) {
                        // localBin takes the renameTo result, so a failed rename leaves it false;
                        // the file is named after the digest's first 16 characters.
                        binaryRule.localBin.set(tmpFile.renameTo(new File(directory + "/" + digest.substring(0, 16))));
                        PolicyConfigPlugin.this.eventConfigStore.saveEvent("event_config_script_", binaryRule, true);
                    }
                }
            };
            // Tasks are deduplicated by key under the manager's lock, so repeated applyPolicies
            // calls do not queue the same task twice.
            DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(url, tmpFile, listener);
            String key = task.key;
            ReentrantLock lock = instance.lock;
            lock.lock();
            HashSet pendingKeys = instance.taskKeys;
            try {
                if (!pendingKeys.contains(key)) {
                    instance.pendingTasks.offer(task);
                    pendingKeys.add(key);
                    if (scheduler != null) {
                        // A runnable built from the manager is submitted once for each newly
                        // queued task.
                        scheduler.submit(new n_2(instance, 10));
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
