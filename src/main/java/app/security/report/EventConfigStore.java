/*
 * Keeps versioned task lists for events, scripts and invokes in SharedPreferences, one key prefix
 * per kind. Per prefix it stores a current version, the previous version as backup, a ";"-joined
 * id list per version, and per version and id a ";"-joined list of task JSON strings. updateConfig
 * drives most writes: it bumps the version, rebuilds ids and tasks from a config JSON, carries
 * state over from the previous version, removes the version before that and notifies listeners.
 * The shared instance gets preferences only when a context is available; without one, reads give 0
 * or empty lists and writes do nothing.
 */
package app.security.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.controller.interfaces.ILSListener;
import com.jd.security.norbelor.controller.interfaces.IScriptsDecorator;
import com.jd.security.norbelor.controller.interfaces.IVersionDecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import taskmodel.BinaryRule;
import taskmodel.ScheduledTask;
import taskmodel.TaskBase;
import taskmodel.WindowTask;

public final class EventConfigStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public String scriptsDir;
    public ArrayList listeners;

    /**
     * Joins the ids with ";" under keyPrefix + "ids_ref_event_" + version and commits at once, so
     * [4, 9, 12] becomes "4;9;12". An empty list stores an empty string, which getEventIds reads
     * back as no ids.
     */
    public final void saveEventIds(String keyPrefix, int version, ArrayList eventIds) {
        if (this.editor == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        Iterator it = eventIds.iterator();
        while (it.hasNext()) {
            int eventId = ((Integer) it.next()).intValue();
            i++;
            builder.append(eventId);
            if (i < eventIds.size()) {
                builder.append(";");
            }
        }
        this.editor.putString(keyPrefix + "ids_ref_event_" + version, builder.toString());
        this.editor.commit();
    }

    public final int getStoredVersion(String keyPrefix) {
        if (this.prefs == null) {
            return 0;
        }
        // 0 also means "no version": it comes back when nothing is stored or prefs is missing, and
        // loadAllEvents returns an empty list for it.
        return this.prefs.getInt(keyPrefix + "version_", 0);
    }

    public final ArrayList getEventIds(int configVersion, String keyPrefix) {
        ArrayList eventIds = new ArrayList();
        if (this.prefs == null) {
            return eventIds;
        }
        String filterKey = keyPrefix + "ids_ref_event_" + configVersion;
        String eventIdsString = this.prefs.getString(filterKey, "");
        if (TextUtils.isEmpty(eventIdsString)) {
            return eventIds;
        }
        for (String eventIdStr : eventIdsString.split(";")) {
            // Each piece must be an integer; anything else makes parseInt throw
            // NumberFormatException to the caller.
            eventIds.add(Integer.parseInt(eventIdStr));
        }
        return eventIds;
    }

    public final ArrayList loadEvents(int configVersion, int eventId, String keyPrefix) {
        ArrayList list = new ArrayList();
        if (this.prefs == null) {
            return list;
        }
        try {
            // Key example: prefix "event_config_event_", version 3 and id 7 give
            // "event_config_event_id_3_7". Pieces are split on ";", so a stored task string must
            // itself contain no ";".
            String storedEvents = this.prefs.getString(keyPrefix + "id_" + configVersion + "_" + eventId, "");
            if (TextUtils.isEmpty(storedEvents)) {
                return list;
            }
            for (String eventJson : storedEvents.split(";")) {
                JSONObject json = new JSONObject(eventJson);
                TaskBase event = null;
                // The prefix picks the task class; any other prefix creates nothing and yields an
                // empty list.
                switch (keyPrefix) {
                    case "event_config_event_":
                        event = new ScheduledTask();
                        break;
                    case "event_config_script_":
                        event = new BinaryRule();
                        break;
                    case "event_config_invoke_":
                        event = new WindowTask();
                        break;
                }
                if (event != null) {
                    event.fromJson(json);
                    list.add(event);
                }
            }
            return list;
        } catch (JSONException e) {
            // One unparsable piece aborts the whole load; saveEvent swallows this, while
            // loadAllEvents and updateConfig let it propagate.
            throw new RuntimeException(e);
        }
    }

    public final ArrayList loadAllEvents(String keyPrefix) {
        ArrayList list = new ArrayList();
        int storedVersion = getStoredVersion(keyPrefix);
        if (storedVersion == 0) {
            return list;
        }
        int currentVersion = getStoredVersion(keyPrefix);
        for (int id : (ArrayList<Integer>) getEventIds(storedVersion, keyPrefix)) {
            ArrayList<TaskBase> events = loadEvents(currentVersion, id, keyPrefix);
            if (!events.isEmpty()) {
                for (TaskBase event : events) {
                    // Tasks equal across ids are kept once, at their first position in id order.
                    if (!list.contains(event)) {
                        list.add(event);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the version that was stored before the last version change.
     */
    public final int getBackupVersion(String keyPrefix) {
        // Yields 0 when no backup was stored or prefs is missing; the key read is keyPrefix +
        // "version__p_backup".
        if (this.prefs == null) {
            return 0;
        }
        return this.prefs.getInt(keyPrefix.concat("version_") + "_p_backup", 0);
    }

    /**
     * Merges one task into the current version's list for its id and rewrites that key. With
     * defaultOnly false, each equal stored task is passed to event.updateFrom and removed, then
     * the task is appended. With defaultOnly true, the task is written only when an equal one is
     * already stored, and it replaces that one without updateFrom.
     */
    public final void saveEvent(String keyPrefix, TaskBase event, boolean defaultOnly) {
        if (this.editor == null || event == null) {
            return;
        }
        // Every throwable is swallowed, so a parse error in the stored list or an empty result
        // leaves the key as it was, and the caller is not told.
        try {
            int eventId = event.id;
            int storedVersion = getStoredVersion(keyPrefix);
            ArrayList events = loadEvents(storedVersion, eventId, keyPrefix);
            if (!events.isEmpty()) {
                if (events.contains(event)) {
                    Iterator iterator = events.iterator();

                    while (iterator.hasNext()) {
                        TaskBase old = (TaskBase) iterator.next();
                        if (Objects.equals(old, event)) {
                            if (!defaultOnly) {
                                event.updateFrom(old);
                            }
                            iterator.remove();
                        }
                    }
                } else if (defaultOnly) {
                    return;
                }
            } else if (defaultOnly) {
                return;
            }

            // Appending puts a replaced task behind the untouched ones stored under the same id.
            events.add(event);
            StringBuilder eventsString = new StringBuilder();
            int count = 0;

            for (Iterator it = events.iterator(); it.hasNext(); ) {
                TaskBase e = (TaskBase) it.next();
                ++count;
                eventsString.append(e.toString());
                if (count < events.size()) {
                    eventsString.append(";");
                }
            }

            String newValue = eventsString.toString();
            if (TextUtils.isEmpty(newValue)) {
                throw new RuntimeException("set event failed: emtpy event");
            }
            this.editor.putString(keyPrefix + "id_" + getStoredVersion(keyPrefix) + "_" + eventId, newValue);
            this.editor.commit();
        } catch (Throwable ignored) {
        }

    }

    /**
     * Applies a config JSON holding a "ver" number and a "list" object of task JSON for one
     * prefix. Each IVersionDecorator may rewrite the version in turn. When updateVersion reports
     * no change and force is false, nothing else happens, not even listener calls. Example: with
     * current 5, backup 4 and ver 6, 6 becomes current and 5 the backup, new tasks take state from
     * version 5, and then version 4's keys are removed.
     */
    public final void updateConfig(String keyPrefix, JSONObject config, boolean force, IScriptsDecorator... decorators) {
        if (this.prefs == null || config == null) {
            return;
        }

        int version = config.optInt("ver");
        if (decorators.length > 0) {
            for (IScriptsDecorator decorator : decorators) {
                if (decorator instanceof IVersionDecorator) {
                    IVersionDecorator versionDecorator = (IVersionDecorator) decorator;
                    version = versionDecorator.generateVersion(version);
                }
            }
        }

        // Read before updateVersion, so it still names the older backup, which is the version
        // deleted at the end.
        int backupVersion = this.getBackupVersion(keyPrefix);
        boolean versionUpdated = this.updateVersion(version, keyPrefix);
        if (!versionUpdated && !force) {
            return;
        }

        JSONObject events = config.optJSONObject("list");
        ArrayList eventIdList = new ArrayList();
        ArrayList taskList = new ArrayList();
        if (events != null) {
            Iterator eventIds = events.keys();

            while (eventIds.hasNext()) {
                String key = (String) eventIds.next();
                JSONObject eventJson = events.optJSONObject(key);
                if (eventJson == null) {
                    continue;
                }

                int platform = eventJson.optInt("platform", -1);
                // Kept are entries with platform 2 or without a platform field, which optInt turns
                // into -1.
                if (platform != 2 && platform != -1) {
                    continue;
                }

                // The id is listed even when the prefix creates no task, so the id list can name
                // ids with no stored tasks.
                eventIdList.add(eventJson.optInt("id"));

                TaskBase task = null;
                switch (keyPrefix) {
                    case "event_config_event_":
                        task = new ScheduledTask();
                        break;
                    case "event_config_script_":
                        task = new BinaryRule();
                        break;
                    case "event_config_invoke_":
                        task = new WindowTask();
                        break;
                }

                if (task != null) {
                    task.fromJson(eventJson);
                    if (decorators.length > 0) {
                        for (IScriptsDecorator decorator : decorators) {
                            // Each decorator works on the previous one's result, and a null return
                            // keeps the task as it was.
                            TaskBase decorated = decorator.decorate((TaskBase) task);
                            if (decorated != null) {
                                task = decorated;
                            }
                        }
                    }

                    taskList.add(task);
                }
            }

            // Ids and tasks are written only when "list" exists; without it the new version has
            // neither.
            this.saveEventIds(keyPrefix, version, eventIdList);
            Iterator taskIterator = taskList.iterator();

            while (taskIterator.hasNext()) {
                TaskBase newTask = (TaskBase) taskIterator.next();

                int eventId = newTask.id;
                // Read after updateVersion, so this is the version just replaced, or the unchanged
                // backup on a forced reapply of the same version.
                ArrayList possibles = this.loadEvents(this.getBackupVersion(keyPrefix), eventId, keyPrefix);
                if (!possibles.isEmpty() && possibles.contains(newTask)) {
                    TaskBase old = (TaskBase) possibles.get(possibles.indexOf(newTask));
                    newTask.updateFrom(old);
                }

                this.saveEvent(keyPrefix, newTask, false);
            }
        }

        // The removals are staged on the shared editor and not committed here; they take effect
        // with the next commit through it.
        if (versionUpdated && backupVersion != 0 && backupVersion != version && this.editor != null) {
            ArrayList obsoleteVersions = this.getEventIds(backupVersion, keyPrefix);
            Iterator obsoleteIterator = obsoleteVersions.iterator();

            while (obsoleteIterator.hasNext()) {
                int id = ((Integer) obsoleteIterator.next()).intValue();
                this.editor.remove(keyPrefix + "id_" + backupVersion + "_" + id);
            }

            this.editor.remove(keyPrefix + "ids_ref_event_" + backupVersion);
        }

        if (!this.listeners.isEmpty()) {
            Iterator listenerIterator = this.listeners.iterator();

            while (listenerIterator.hasNext()) {
                ILSListener l = (ILSListener) listenerIterator.next();
                switch (keyPrefix) {
                    case "event_config_event_":
                        l.onEventsUpdated();
                        break;
                    case "event_config_script_":
                        l.onScriptsUpdated();
                        break;
                    case "event_config_invoke_":
                        l.onInvokesUpdated();
                }
            }
        }
    }

    /**
     * Returns true after storing configVersion when it differs from the stored version, first
     * saving a nonzero old version as backup. An equal version or a missing editor returns false
     * with no write. Example: stored 5 and config 6 leave backup 5 and version 6.
     */
    public final boolean updateVersion(int configVersion, String keyPrefix) {
        if (this.editor == null) {
            return false;
        }
        String versionKey = BabelStartupTasks.concat(keyPrefix, "version_");
        int version = this.getStoredVersion(keyPrefix);
        if (version != configVersion) {
            if (version != 0) {
                this.editor.putInt(BabelStartupTasks.concat(keyPrefix, "version_") + "_p_backup", version);
                this.editor.commit();
            }

            this.editor.putInt(versionKey, configVersion);
            this.editor.commit();
            return true;
        } else {
            return false;
        }
    }

    public final void saveEventConfig(ScheduledTask config) {
        if (config != null) {
            saveEvent("event_config_event_", config, true);
        }
    }

    /**
     * Moves the stored events and their ids over to a new version.
     */
    public final void switchVersion(int newVersion, String keyPrefix) {
        int currentVersion = getStoredVersion(keyPrefix);
        // Version 0 or an unchanged version does nothing. Example: moving from 3 to 4 copies
        // version 3's id list to version 4 and re-saves each loaded task under 4, while version
        // 3's keys stay and 3 becomes the backup.
        if (currentVersion != newVersion && newVersion != 0) {
            ArrayList currentVersionEventIds = getEventIds(currentVersion, keyPrefix);
            // Loaded before updateVersion, because loadAllEvents reads the stored version and
            // would afterwards look under the new, still empty version.
            ArrayList events = loadAllEvents(keyPrefix);
            updateVersion(newVersion, keyPrefix);
            saveEventIds(keyPrefix, newVersion, currentVersionEventIds);
            for (Iterator iterator = events.iterator(); iterator.hasNext(); ) {
                TaskBase event = (TaskBase) iterator.next();
                saveEvent(keyPrefix, event, false);
            }

        }
    }


    public static final class InstanceHolder {
        public static final EventConfigStore INSTANCE = new EventConfigStore();

        static {
            INSTANCE.listeners = new ArrayList();
            Context context = null;
            if (NetworkParamsBridge.getInstance() != null) {
                context = NetworkParamsBridge.getInstance().context;
            }

            if (context != null) {
                INSTANCE.prefs = context.getSharedPreferences("jdg_event_control_store_configs", Context.MODE_PRIVATE);
                INSTANCE.editor = INSTANCE.prefs.edit();
                File dir = new File(context.getFilesDir().getAbsolutePath() + "/.jdg/scripts");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                INSTANCE.scriptsDir = dir.getAbsolutePath() + "/";
            }
        }

    }


}
