/*
 * Talks to the privacy sandbox service over Binder. bindSandbox fetches its ISandbox from a
 * content provider, initAsync schedules a repeating task, and createConnection chains the event,
 * install and connect callbacks that end with the PA registered. invokeAsync queues each command
 * on one worker thread, where the task classes run it through invokeBatch. Connection state lives
 * in static fields, so every instance shares one sandbox binder, one PA interface and one file
 * path.
 */
package app.sandbox;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.CcInvokeCallback;
import com.jd.security.tee2.CcManager;
import com.jd.security.tee2.ICc;
import com.jd.security.tee.IPAInterface;
import com.weltetia.app.mall.taronativeImpl.TaskRunnable;
import com.oplus.privacysandbox.ISandbox;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SandboxCc implements ICc {
    public static final Object stateLock = new Object();
    /**
     * Held for a whole batch, so batches from different threads run one after another and never
     * interleave their commands to the PA.
     */
    public static final Object invokeLock = new Object();
    public static final Object initLock = new Object();
    /**
     * Set once the periodic task is scheduled, so later initAsync calls do not schedule it again
     * while it stays true.
     */
    public static final AtomicBoolean initScheduled = new AtomicBoolean(false);
    /**
     * Runs the init task on one thread, starting each run 130 seconds after the previous one
     * finishes.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * One worker with a queue of 100. A task offered while the queue is full is rejected by the
     * default abort policy, which invokeAsync reports as -65524.
     */
    public static final ThreadPoolExecutor serialExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(100));
    /**
     * One thread and no queue. With DiscardPolicy, a task submitted while the thread is busy is
     * dropped silently rather than rejected.
     */
    public static final ThreadPoolExecutor discardExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadPoolExecutor.DiscardPolicy());
    public static  PaEventListener eventListener = null;
    public static  ISandbox sandbox = null;
    public static  IPAInterface paInterface = null;
    /**
     * Empty until initAsync stores the PA file path. The install step opens this file, and a
     * failed install may delete it.
     */
    public static String sandboxPath = "";
     /**
      * Taken from the installed PA's version in bindPa and appended to getVersion's result.
      */
     public static String paVersion = "";
    public Context context;

    /**
     * Returns true once the provider's "getSdk" call yields a bundle. Each failure is reported to
     * the callback as -65529 and returns false. The client is released on every path, and a
     * release failure during an exception is attached to it as suppressed.
     */
    public static  boolean bindSandbox(Context context, CcCallback callback) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
                    ContentProviderClient client =contentResolver.acquireUnstableContentProviderClient("com.oplus.privacysandbox.provider");
            try {
                if (client != null) {
                    Bundle callResult = client.call("getSdk", null, null);
                    if (callResult != null) {
                        IBinder binder = callResult.getBinder("sdk");
                        ISandbox iSandbox = null;
                        if (binder != null) {
                            IInterface queryLocalInterface = binder.queryLocalInterface("com.oplus.privacysandbox.ISandbox");
                            // A same-process binder is used directly, and a remote one is wrapped
                            // in a proxy.
                            iSandbox = (queryLocalInterface != null && (queryLocalInterface instanceof ISandbox))
                                    ? (ISandbox) queryLocalInterface
                                    : new ISandbox.Stub.Proxy2(binder);
                        }
                        sandbox = iSandbox;
                        client.release();
                        return true;
                    }
                    callback.onError(-65529, "empty bundle");
                } else {
                    callback.onError(-65529, "failed to get contentProviderClient");
                }
                if (client != null) {
                    client.release();
                }
            } catch (Throwable th) {
                if (client != null) {
                    try {
                        client.release();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (Exception e) {
            callback.onError(-65529, "exception to call provider: " + e);
        }
        return false;
    }

    /**
     * Sends commands one at a time and waits up to five seconds for each answer. The results are
     * returned only if every command reports success. Example: with three ids where the second
     * errors, the loop stops after it and an empty array comes back, which callers detect by its
     * length.
     */
    public static byte[][] invokeBatch(int[] ids, byte[][] byteIds) {
        synchronized (invokeLock) {
            // Prepare result containers
            if (ids.length != byteIds.length) {
                // Return empty result array if input arrays don't match
                return new byte[0][];
            }

            byte[][] results = new byte[ids.length][4];
            AtomicBoolean hasError = new AtomicBoolean(false);
            AtomicInteger successCount = new AtomicInteger(0);

            // Iterate through all commands in the batch request
            for (int i = 0; i < ids.length; ++i) {
                // A fresh condition per command, so a late answer to one command cannot release
                // the wait for the next.
                ConditionVariable lock = new ConditionVariable();
                int index = i;

                CcInvokeCallback callback = new CcInvokeCallback() {
                    @Override
                    public void onFinished(byte[] result) {
                        results[index] = result;
                        successCount.incrementAndGet();
                        lock.open();
                    }

                    @Override
                    public void onError(int errno, String message) {
                        Integer.toHexString(errno);
                        hasError.set(true);
                        lock.open();
                    }
                };
                // Without a PA interface the first command errors at once, and the batch returns
                // empty.
                if (paInterface == null) {
                    callback.onError(-65529, "empty mISandbox");
                } else {
                    try {
                        paInterface.invoke(new PaCallbackAdapter(callback), ids[i], byteIds[i]);
                    } catch (RemoteException remoteException) {
                        callback.onError(-65522, remoteException.getMessage());
                    } catch (Exception e) {
                        callback.onError(-65529, e.getMessage());
                    }
                }
                // Wait up to five seconds for this command's answer
                lock.block(5000L);
                // If an error occurs during processing, break the loop immediately
                if (hasError.get()) {
                    break;
                }
            }

            int finalSuccess = successCount.get();
            // A command that times out without answering leaves the count short, so the batch
            // still fails.
            if (hasError.get() || finalSuccess != ids.length) {
                // Return an empty result array when errors occur during processing
                return new byte[0][];
            }
            // Return results only when all commands are executed successfully
            return results;
        }
    }

    /**
     * Stores the path and context only on the first call with a non-empty path, so later paths are
     * ignored. If a PA interface already exists, it signals ready at once. Otherwise it schedules
     * the periodic task to run now and then every 130 seconds, under initLock, so concurrent
     * callers schedule it only once.
     */
    @Override
    public void initAsync(CcCallback ccCallback, String taPath, Context context) {
        if (Objects.equals(sandboxPath, "")) {
            if (Objects.equals(taPath, "")) {
                ccCallback.onError(-65530, "pa path should be set first");
                return;
            }
            sandboxPath = taPath;
            this.context = context;
        }
        if (paInterface != null) {
            ccCallback.onReady();
            return;
        }
        synchronized (initLock) {
            if (!initScheduled.get()) {
                androidx.room.j securityTaskRunnable = new androidx.room.j(   5, this, ccCallback);
                scheduler.scheduleWithFixedDelay(securityTaskRunnable, 0L, 130L, TimeUnit.SECONDS);
                initScheduled.set(true);
            }
        }
    }

    /**
     * Returns "<sandbox app version>-<second package version>-<paVersion>", for example
     * "150000019-15007000-" before any PA is bound. It returns an empty string when the provider
     * is missing, when the provider's package lacks the permission (checkPermission is not 0), or
     * when a lookup throws.
     */
    @Override
    public String getVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo resolveContentProvider = packageManager.resolveContentProvider("com.oplus.privacysandbox.provider", 0);
            if (resolveContentProvider == null) {
                return "";
            }
            if (packageManager.checkPermission("android.permission.MANAGE_VIRTUAL_MACHINE", resolveContentProvider.packageName) == 0) {
                return packageManager.getPackageInfo("com.oplus.privacysandbox", 0).versionCode + "-"
                        + packageManager.getPackageInfo("com.coloros.securepay", 0).versionCode + "-" + paVersion;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Requires the provider, the permission on its package, and both package versions at or above
     * their thresholds. For example, a sandbox app at 150000018 gives false. A missing package
     * throws NameNotFoundException, which is caught as false.
     */
    @Override
    public boolean isSupported(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo resolveContentProvider = packageManager.resolveContentProvider("com.oplus.privacysandbox.provider", 0);
            if (resolveContentProvider == (null)) {
                return false;
            }
            return (packageManager.checkPermission("android.permission.MANAGE_VIRTUAL_MACHINE", resolveContentProvider.packageName) == 0) &&
                    packageManager.getPackageInfo("com.oplus.privacysandbox", 0).versionCode >= 150000019 &&
                    packageManager.getPackageInfo("com.coloros.securepay", 0).versionCode >= 15007000;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String invokeSync(int command, byte[] params) {
        return com.caverock.androidsvg.OutlinedHelpers.unsupportedCallReply();
    }

    @Override
    public void invokeAsync(CcManager.ResultCallback callback, int command, byte[] params) {
        // Commands 0x10000 through 0x50000 get dedicated tasks, and every other command runs alone
        // through BatchInvokeTask. All of them share the single serialExecutor worker, so commands
        // run in submission order.
        if (command == 65536) {
            try {
                serialExecutor.execute(new TaskRunnable(2, params, this, callback));
                return;
            } catch (Exception e) {
                callback.onError(-65524, e.getMessage());
                return;
            }
        }

        if (command == 196608 || command == 131072 || command == 262144) {
            try {
                // FlowRiskTask sends command 1 first, then this id and the next four, for example
                // 0x20000 to 0x20004.
                serialExecutor.execute(new FlowRiskTask(this, command, params, callback));
                return;
            } catch (Exception e) {
                callback.onError(-65524, e.getMessage());
                return;
            }
        }

        if (command == 327680) {
            try {
                serialExecutor.execute(new ConcatInvokeTask(this, command, params, callback));
                return;
            } catch (Exception e) {
                callback.onError(-65524, e.getMessage());
                return;
            }
        }

        try {
            serialExecutor.execute(new BatchInvokeTask(this, command, params, callback));
        } catch (Exception e) {
            callback.onError(-65524, e.getMessage());
        }
    }

    @Override
    public boolean isInitSuccess() {
        // True only while a PA interface is held. A binder death while the app is in the
        // background clears it.
        return paInterface != null;
    }

    @Override
    public void onBackToForeground() {
    }

    // Chains the sandbox event listener to the install and connect callbacks
    public PaEventListener createConnection(CcCallback callback) {
        // All three objects report to the same callback. The connect stub also carries this
        // instance, which the death watcher reads.
        ConnectCallbackStub stub = new ConnectCallbackStub(this, callback);
        InstallCallbackStub stub2 = new InstallCallbackStub(stub, callback);
        return new PaEventListener(callback, stub2);
    }
}
