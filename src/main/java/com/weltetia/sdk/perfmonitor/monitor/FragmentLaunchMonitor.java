/*
 * Keeps per-activity records of which fragments have been created and started, and decides from
 * the loaded TabStrategy configuration whether a fragment or activity is monitored. Activities and
 * fragments are identified by System.identityHashCode, and initActivityFragments must run for an
 * activity before addToCreated or addToStarted record anything under it; removeActivityFragments
 * drops those lists again. Configuration lookups first match the activity's class name, then match
 * the fragment's class name against either a list of names or the keys of a JSON object. A missing
 * strategy, a disabled strategy or a detached fragment gives a negative answer.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import reporting.MonitorContext;
import launch.monitor.TabStrategy;

/**
 * 渲染时长监听
 */

public class FragmentLaunchMonitor extends LaunchMonitor<TabStrategy> {

    public FragmentLaunchMonitor(MonitorContext reportCallback) {
        super(reportCallback);
    }

    /**
     * Keys fragments by their runtime class name, so every instance of one fragment class shares a
     * key; a null fragment throws inside the try and yields the empty string.
     */
    public static String getFragmentKey(Fragment fragment) {
        try {
            return fragment.getClass().getName();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Compared by identity in isCurrentFragment; the garbage collector may clear the referent,
     * after which get() returns null.
     */
    SoftReference<Fragment> currentFragment;

    /**
     * Maps an activity's identity hash to the identity hashes of its fragments that reached
     * creation; stays null until the first initActivityFragments call.
     */
    private SparseArray<List<Integer>> createdFragments;

    /**
     * Same layout as createdFragments, for fragments that reached start.
     */
    private SparseArray<List<Integer>> startedFragments;

    /**
     * Records nothing unless initActivityFragments already made a list for the fragment's
     * activity; repeated calls append duplicates, which the contains-based checks tolerate.
     */
    public void addToCreated(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (createdFragments == null) {
            return;
        }
        List<Integer> fragments = createdFragments.get(System.identityHashCode(fragment.getActivity()));
        if (fragments != null) {
            fragments.add(System.identityHashCode(fragment));
        }
    }

    public void addToStarted(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (startedFragments == null) {
            return;
        }
        List<Integer> fragments = startedFragments.get(System.identityHashCode(fragment.getActivity()));
        if (fragments != null) {
            fragments.add(System.identityHashCode(fragment));
        }
    }

    /**
     * True only if the fragment is attached and its identity hash was added under its current
     * activity's list.
     */
    public boolean isCreatedTracked(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        if (createdFragments == null){
            return false;
        }
        List<Integer> fragments = createdFragments.get(System.identityHashCode(fragment.getActivity()));
        return fragments != null && fragments.contains(System.identityHashCode(fragment));
    }

    public boolean isStartedTracked(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        if (startedFragments == null) {
            return false;
        }
        List<Integer> fragments = startedFragments.get(System.identityHashCode(fragment.getActivity()));
        return fragments != null && fragments.contains(System.identityHashCode(fragment));
    }


    /**
     * Fragment identity hash to a name; created on the first setFragmentName call.
     */
    SparseArray<String> fragmentNames;

    public void setFragmentName(Fragment fragment, String name) {
        // A null fragment hashes to 0, so its name is stored under key 0.
        int identity = System.identityHashCode(fragment);
        if (fragmentNames == null) {
            fragmentNames = new SparseArray<String>();
        }
        fragmentNames.put(identity, name);
    }

    public boolean isCurrentFragment(Fragment fragment) {
        // Compares by reference; once the soft reference is cleared, get() returns null, so only a
        // null argument matches.
        if (currentFragment != null && currentFragment.get() == fragment) {
            return true;
        }
        return false;
    }

    public boolean isTracked(Fragment fragment) {
        if (monitorBase == null) {
            return false;
        }

        if (!monitorBase.enabled) {
            return false;
        }

        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }

        HashMap<String, List<String>> configs = monitorBase.fragmentLists;
        HashMap<String, JSONObject> configJsons = monitorBase.fragmentJsons;

        // With no configuration in either form, no fragment is monitored.
        if ((configs == null || configs.isEmpty()) &&
                (configJsons == null || configJsons.isEmpty())) {
            return false;
        }

        String activityName = fragment.getActivity().getClass().getName();
        // A null list stored for the activity throws inside the try and is treated as not tracked.
        try {
            if (configs != null && configs.containsKey(activityName)) {
                List<String> fragments = configs.get(activityName);
                if (fragments.contains(fragment.getClass().getName())) {
                    return true;
                }
            }
            if (configJsons != null && configJsons.containsKey(activityName)) {
                JSONObject fragments = configJsons.get(activityName);
                if (fragments.has(fragment.getClass().getName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            return false;
        }
        return false;
    }

    /**
     * Unlike isTracked, this ignores the enabled flag and only checks that the activity has an
     * entry in either configuration.
     */
    public boolean isActivityTracked(Activity activity) {
        if (monitorBase == null) {
            return false;
        }
        String activityName = BaseMonitor.getActivityKey(activity);
        HashMap<String, List<String>> configs = monitorBase.fragmentLists;
        if (configs != null && configs.containsKey(activityName)) {
            return true;
        }
        HashMap<String, JSONObject> configJsons = monitorBase.fragmentJsons;
        return configJsons != null && configJsons.containsKey(activityName);
    }

    /**
     * Resolves a possibly partial fragment name to a configured one: an exact match wins,
     * otherwise the first configured entry containing the given text. For example, with the list
     * ["com.app.HomeFragment"] and fragmentName "HomeFragment", the exact check fails and the loop
     * returns "com.app.HomeFragment". The list form is searched before the JSON keys, and the
     * empty string means no match.
     */
    public String findMatchedName(String activity, String fragmentName) {
        if (monitorBase == null) {
            return "";
        }
        TabStrategy strategy = monitorBase;
        if (!strategy.enabled) {
            return "";
        }
        if (TextUtils.isEmpty(activity) || TextUtils.isEmpty(fragmentName)) {
            return "";
        }

        try {
            if (strategy.fragmentLists != null) {
                if (strategy.fragmentLists.containsKey(activity)) {
                    List<String> fragments = strategy.fragmentLists.get(activity);
                    if (fragments != null && !fragments.isEmpty()) {
                        if (fragments.contains(fragmentName)) {
                            return fragmentName;
                        }
                        for (String item : fragments) {
                            if (item.contains(fragmentName)) {
                                return item;
                            }
                        }
                    }
                }
            }

            if (strategy.fragmentJsons != null) {
                if (strategy.fragmentJsons.containsKey(activity)) {
                    JSONObject fragmentJsons = strategy.fragmentJsons.get(activity);
                    if (fragmentJsons != null) {

                        if (fragmentJsons.has(fragmentName)) {
                            return fragmentName;
                        }
                        // Keys come in the JSONObject's iteration order, so with several partial
                        // matches that order decides which one is returned.
                        Iterator<String> names = fragmentJsons.keys();
                        while (names.hasNext()) {
                            String item = names.next();
                            if (item.contains(fragmentName)) {
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Replaces any existing lists for this activity with empty ones, so calling it again forgets
     * fragments recorded earlier.
     */
    public void initActivityFragments(Activity activity) {
        if (createdFragments == null) {
            createdFragments = new SparseArray<List<Integer>>();
        }
        createdFragments.put(System.identityHashCode(activity), new LinkedList<Integer>());

        if (startedFragments == null) {
            startedFragments = new SparseArray<List<Integer>>();
        }
        startedFragments.put(System.identityHashCode(activity), new LinkedList<Integer>());
    }

    /**
     * After removal, adds for this activity are ignored and the tracked checks return false until
     * it is initialised again.
     */
    public void removeActivityFragments(Activity activity) {
        if (createdFragments != null) {
            createdFragments.remove(System.identityHashCode(activity));
        }
        if (startedFragments != null) {
            startedFragments.remove(System.identityHashCode(activity));
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
