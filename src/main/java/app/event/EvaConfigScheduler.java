/*
 * Periodic driver that sends the registered config items to the server. A lazily built singleton
 * starts with the event config item and forces its first request at class initialization. Later
 * ticks dispatch every item without forcing, and CONFIG items are throttled by their own update
 * interval. Each item's pending flag lets only one request per item be in flight, and every
 * network callback clears that flag. A CONFIG reply whose apply() returns true adds the upgrade
 * item to the shared list. An upgrade item is removed from the list once its retry() returns
 * false.
 */
package app.event;

import android.text.TextUtils;

import com.jd.security.norbelor.NorbeLorConfig;
import com.jd.security.norbelor.controller.interfaces.IConfigItem;
import com.jd.security.norbelor.eva.net.Netty;
import com.weltetia.common.utils.XTimeUtils;

import app.netrequest.ConfigRequest;
import app.netrequest.FlaggedRequest;
import app.netrequest.Request2;
import app.netrequest.SecureResponseEncoder;
import app.netrequest.SecureWaitingEncoder;
import app.netrequest.Transport;

import app.guard.DynamicConfig;

import config.BaseConfigItem;
import config.EventConfigItem;
import config.UpgradeConfigItem;

import digest.FileDigest;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import norbelor.init.GuardContext;
import norbelor.init.PeriodicTask;

import org.json.JSONObject;

public final class EvaConfigScheduler extends PeriodicTask {
    /**
     * Shared between tick() and the network callbacks that add or remove items.
     * CopyOnWriteArrayList iterators work on a snapshot, so changes made by a callback during a
     * tick do not disturb that loop.
     */
    public CopyOnWriteArrayList<IConfigItem> configItems;

    /**
     * Holder idiom: the static block runs once, on first access to instance, under the JVM's
     * class-initialization guarantee.
     */
    public static final class SingletonHolder {
        public static final EvaConfigScheduler instance;

        static {
            // The last argument, 86400000 ms, is 24 hours. The period comes from the
            // "loopPeriodConfig" dynamic setting.
            EvaConfigScheduler evaConfigScheduler = new EvaConfigScheduler(3, DynamicConfig.getIntConfig(300, "loopPeriodConfig"), 86400000L);
            CopyOnWriteArrayList<IConfigItem> copyOnWriteArrayList = new CopyOnWriteArrayList<IConfigItem>();
            evaConfigScheduler.configItems = copyOnWriteArrayList;
            EventConfigItem eventConfigItem = EventConfigItem.EventConfigHolder.instance;
            if (!copyOnWriteArrayList.contains(eventConfigItem)) {
                copyOnWriteArrayList.add(eventConfigItem);
            }
            // The startup pass runs only when the scheduler is not stopped and checks isEnabled
            // per item. force=true bypasses the update-interval check, so the event config is
            // requested immediately.
            if (!evaConfigScheduler.shouldStop()) {
                if (!copyOnWriteArrayList.isEmpty()) {
                    for (IConfigItem iConfigItem : copyOnWriteArrayList) {
                        if (iConfigItem != null && iConfigItem.isEnabled()) {
                            evaConfigScheduler.dispatchItem(iConfigItem, true);
                        }
                    }
                }
            }
            instance = evaConfigScheduler;
        }
    }

    @Override
    public final boolean shouldStop() {
        // Stops when guarding is globally disabled or when "configEnable" is numeric and equal to
        // 0. Example: "0" stops; "", "1" or "abc" keep running.
        if (DynamicConfig.isDisabled()) {
            return true;
        }
        String config = DynamicConfig.getConfig("configEnable");
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        if (!FileDigest.isNumeric(config)) {
            return false;
        }
        return Integer.parseInt(config) == 0;
    }

    @Override
    public final void tick() {
        // Unlike the startup pass, items are not filtered by isEnabled here; force=false lets
        // CONFIG items skip until their interval elapses.
        if (this.configItems != null && !this.configItems.isEmpty()) {
            for (IConfigItem item : configItems) {
                if (item == null) {
                    continue;
                }
                dispatchItem(item, false);
            }
        }
    }

    @Override
    public final String getStoreKey() {
        return "eva_conf_lid_update_l_ts";
    }

    @Override
    public final boolean isEnabled() {
        Map<String, String> configMap = DynamicConfig.configs;
        GuardContext context = com.jd.security.norbelor.a_2.b();
        NorbeLorConfig guardConfig;
        NorbeLorConfig.IXTime xTime;
        // True only when a guard context exists, has a config, and that config carries an xTime
        // hook, and XTimeUtils.isXTime() also reports true.
        if (context != null && (guardConfig = context.config) != null) {
            xTime = guardConfig.xTime;
        } else {
            xTime = null;
        }
        if (xTime != null) {
            return XTimeUtils.isXTime();
        }
        return false;
    }

    @Override
    public final long calculateDelay(long defaultDelay) {
        // "configInterval" is in hours. Example: "6" gives 6 * 3600 * 1000 = 21,600,000 ms. An
        // empty or non-numeric value keeps defaultDelay.
        String config = DynamicConfig.getConfig("configInterval");
        if (TextUtils.isEmpty(config)) {
            return defaultDelay;
        }
        if (!FileDigest.isNumeric(config)) {
            return defaultDelay;
        }
        return Integer.parseInt(config) * 3600 * 1000L;
    }

    public final void requestConfig(final IConfigItem iConfigItem) {
        int parseInt;
        // A numeric "configDelay" becomes the request's startTime; anything else gives 0.
        String config = DynamicConfig.getConfig("configDelay");
        if (FileDigest.isNumeric(config)) {
            parseInt = Integer.parseInt(config);
        } else {
            parseInt = 0;
        }
        JSONObject requestJson = iConfigItem.request().json;
        // Every callback swallows exceptions from the item and then clears pending, so a throwing
        // item can be dispatched again on a later tick. The EventConfigItem cast means only
        // EventConfigItem instances can pass through this path.
        Netty.IListener iListener = new Netty.IListener() {
            @Override
            public final void onFailed(String str) {
                try {
                    iConfigItem.onFailed();
                } catch (Throwable t) {
                }
                ((EventConfigItem) iConfigItem).pending.set(false);
            }

            @Override
            public final void onSuccess(JSONObject response) {
                try {
                    iConfigItem.onSuccess(response);
                    // A true apply() registers the upgrade item once; the contains check prevents
                    // duplicates, and the next tick dispatches it.
                    if (iConfigItem.apply()) {
                        CopyOnWriteArrayList<IConfigItem> copyOnWriteArrayList = configItems;
                        UpgradeConfigItem upgradeConfigItem = UpgradeConfigItem.UpgradeConfigHolder.instance;
                        if (!copyOnWriteArrayList.contains(upgradeConfigItem)) {
                            configItems.add(upgradeConfigItem);
                        }
                    }
                } catch (Throwable t) {
                }
                ((EventConfigItem) iConfigItem).pending.set(false);
            }

            @Override
            public final void onResponse(int code, JSONObject response) {
                try {
                    // Code 202 goes to onAccepted, and all other codes go to onNotAccepted.
                    if (code == 202) {
                        iConfigItem.onAccepted(response);
                    } else {
                        iConfigItem.onNotAccepted(response);
                    }
                } catch (Throwable t) {
                }
                ((EventConfigItem) iConfigItem).pending.set(false);
            }
        };
        // The request and its transport reference each other before submission. This config
        // request is sent with cancelled set to false.
        Transport securyWaitingEncoder = new SecureWaitingEncoder();
        Request2 configRequest = new ConfigRequest();
        configRequest.params = requestJson;
        configRequest.cancelled = false;
        configRequest.startTime = parseInt;
        configRequest.listener = iListener;
        configRequest.transport = securyWaitingEncoder;
        securyWaitingEncoder.request = configRequest;
        Netty.submitRequest(securyWaitingEncoder);
    }

    public final void dispatchItem(IConfigItem iConfigItem, boolean force) {
        // compareAndSet claims the item. If a request is already pending, or request() is null,
        // the call does nothing.
        if (iConfigItem != null && iConfigItem.request() != null && ((BaseConfigItem) iConfigItem).pending.compareAndSet(false, true)) {
            try {
                switch (iConfigItem.request().type) {
                    case UPGRADE: {
                        UpgradeConfigItem upgradeConfigItem = (UpgradeConfigItem) iConfigItem;
                        // With retryFlag set, delayMillis is converted to seconds, e.g. 30000 ms
                        // gives a delay of 30; otherwise the upgrade is sent with 0.
                        if (upgradeConfigItem.retryFlag) {
                            requestUpgrade(upgradeConfigItem, upgradeConfigItem.delayMillis / 1000L);
                            break;
                        }
                        requestUpgrade(upgradeConfigItem, 0L);
                        break;
                    }
                    case CONFIG: {
                        // Example: lastTime 1,000,000, now 2,000,000, interval 3,600,000. The
                        // elapsed 1,000,000 is below the interval, so pending is released and no
                        // request goes out.
                        long lastTime = iConfigItem.getLastUpdateTime();
                        // Unless forced, skip the request while the item's interval has not passed
                        if (!force && System.currentTimeMillis() - lastTime < iConfigItem.getUpdateInterval()) {
                            ((BaseConfigItem) iConfigItem).pending.set(false);
                            break;
                        }
                        requestConfig(iConfigItem);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Throwable t) {
                // Any exception thrown while building or sending the request is reported to the
                // item through onFailed.
                t.getMessage();
                t.getMessage();
                iConfigItem.onFailed();
            }
        }
    }

    public final void requestUpgrade(final IConfigItem iConfigItem, long delay) {
        JSONObject requestJson = iConfigItem.request().json;
        // After any outcome, the item leaves the shared list when retry() returns false. Otherwise
        // it stays, and a later tick sends it again.
        Netty.IListener iListener = new Netty.IListener() {
            @Override
            public final void onFailed(String str) {
                boolean retry;
                try {
                    iConfigItem.onFailed();
                    retry = iConfigItem.retry();
                } catch (Throwable t) {
                    ((UpgradeConfigItem) iConfigItem).pending.set(false);
                    return;
                }
                try {
                    if (!retry) {
                        configItems.remove(iConfigItem);
                    }
                } catch (Throwable t) {
                }
                ((UpgradeConfigItem) iConfigItem).pending.set(false);
            }

            @Override
            public final void onSuccess(JSONObject response) {
                try {
                    iConfigItem.onSuccess(response);
                    if (!iConfigItem.retry()) {
                        configItems.remove(iConfigItem);
                    }
                } catch (Throwable t) {
                }
                ((UpgradeConfigItem) iConfigItem).pending.set(false);
            }

            @Override
            public final void onResponse(int code, JSONObject response) {
                try {
                    if (code == 202) {
                        iConfigItem.onAccepted(response);
                    } else {
                        iConfigItem.onNotAccepted(response);
                    }
                    if (!iConfigItem.retry()) {
                        configItems.remove(iConfigItem);
                    }
                } catch (Throwable t) {
                }
                ((UpgradeConfigItem) iConfigItem).pending.set(false);
            }
        };
        Transport securyResponseEncoder = new SecureResponseEncoder();
        Request2 flaggedRequest = new FlaggedRequest();
        // Upgrade requests always go to this fixed host and path. Unlike config requests, they set
        // cancelled to true and use the caller's delay as startTime.
        flaggedRequest.path = "api/v1/norbelor/upgrade";
        flaggedRequest.host = "https://guard-upgrade.example/";
        flaggedRequest.params = requestJson;
        flaggedRequest.cancelled = true;
        flaggedRequest.startTime = delay;
        flaggedRequest.listener = iListener;
        flaggedRequest.transport = securyResponseEncoder;
        securyResponseEncoder.request = flaggedRequest;
        Netty.submitRequest(securyResponseEncoder);
    }

    /**
     * Arguments go straight to PeriodicTask; in the code shown, only the singleton holder calls
     * this constructor.
     */
    public EvaConfigScheduler(int i, int period, long interval) {
        super(i, period, interval);
    }
}
