/*
 * Creates one React host for a page context, ties it to a native peer over JNI, and passes
 * lifecycle events on to the page containers it creates. The constructor derives a trace id,
 * creates the native peer and wraps the registries it is given. startReactHost must run before
 * onResume, onPause, onDestroy or destroyEngine, because only it assigns reactHost. When the host
 * start task finishes, onReactHostStarted starts the surface of each registered container and
 * hands the React instance, Fabric UI manager and managers to native code. The container map is
 * shared weakly with FabricMarkerTracer, which records layout and first-paint timing and
 * dispatches queued JS tasks once content appears.
 */
package com.zenvevik.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;

import com.facebook.common.logging.FLog;
import com.facebook.proguard.annotations.DoNotStrip;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroPageContainer;
import com.zenvevik.api.TaroPageContext;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.binding.TaroImageLoaderBinding;
import com.zenvevik.api.component.TaroComponentRegistry;
import com.zenvevik.api.component.TaroViewLoadCallback;
import com.zenvevik.api.image.TaroImageLoader;
import com.zenvevik.api.module.TaroModuleRegistry;
import com.zenvevik.core.react.ViewManagerOnDemandReactPackage;
import com.zenvevik.core.react.bridge.ReactMarker;
import com.zenvevik.core.react.bridge.ReactMarkerConstants;
import com.zenvevik.core.react.common.SystemClock;
import com.zenvevik.core.react.common.annotations.UnstableReactNativeAPI;
import com.zenvevik.core.react.defaults.DefaultComponentsRegistry;
import com.zenvevik.core.react.defaults.DefaultReactHostDelegate;
import com.zenvevik.core.react.defaults.DefaultTurboModuleManagerDelegate;
import com.zenvevik.core.react.fabric.ComponentFactory;
import com.zenvevik.core.react.fabric.FabricUIManager;
import com.zenvevik.core.react.fabric.ReactNativeConfig;
import com.zenvevik.core.react.internal.featureflags.ReactNativeFeatureFlags;
import com.zenvevik.core.react.modules.core.ReactChoreographer;
import com.zenvevik.core.react.runtime.InterceptingLoggingDelegate;
import com.zenvevik.core.react.runtime.ReactHostImpl;
import com.zenvevik.core.react.runtime.ReactInstance;
import com.zenvevik.core.react.runtime.internal.bolts.Task;
import com.zenvevik.core.react.shell.MainReactPackage;
import com.zenvevik.core.react.uimanager.ReactRootViewTagGenerator;
import com.zenvevik.core.react.views.image.ImageLoader;
import com.zenvevik.library.module.TaroModuleManager;
import com.zenvevik.library.module.TaroModuleRegistryImpl;
import com.zenvevik.library.quickjs.QuickJSInstance;
import com.zenvevik.library.trace.TaroTraceManager;
import com.zenvevik.library.trace.event.TraceEvent;
import com.zenvevik.thirdparty.jni.HybridData;
import com.zenvevik.core.error.TaroErrorCode;
import com.zenvevik.core.host.CouponCenterDismissListener;
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder;
import com.zenvevik.core.registry.ComponentRegistryImpl;
import com.zenvevik.core.registry.TaroViewPackage;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class TaroPageContextImpl implements TaroPageContext {

  /**
   * Native peer handle returned by initHybrid. The component registry callback checks it for null
   * before calling into native code.
   */
  @DoNotStrip private HybridData mHybridData;
  /**
   * Held strongly here once attachActivity runs, while activityTracker only receives a weak
   * reference to the same activity.
   */
  public Activity activity;
  public final TaroViewPackage viewLoadDelegate;
  public final CouponCenterDismissListener activityTracker;
  /**
   * Attached to every trace mark, measurement and exception report that this context and its
   * nested listeners emit.
   */
  public final long traceId;
  public final ComponentRegistryImpl componentRegistry;

  public final String moduleName;
  public final TaroModuleRegistryImpl moduleRegistry;
  public final TaroModuleManager moduleManager;
  public final TaroImageManager imageManager;

  // -1: 初始, 0: 已销毁, 1: 前台, 2: 后台
  public final AtomicInteger engineState = new AtomicInteger(-1);
  /**
   * Keyed by the root view tag that createPageContainer assigns. Every lifecycle method iterates
   * the values, so containers added at any point receive later events.
   */
  public final ConcurrentHashMap<Integer, TaroPageContainerImpl> pageContainers =
      new ConcurrentHashMap<>();

  /**
   * The trace id is the current time XOR a random long, masked to stay non-negative. With
   * useIntTraceId the mask is 2147483647, so the id also fits in a Java int.
   */
  public TaroPageContextImpl(
      Application application,
      String TaroPageContext,
      ComponentRegistryImpl componentRegistry,
      TaroModuleRegistryImpl moduleRegistry) {
    // traceId没有传入，自动创建
    TaroTraceManager.currentTraceId =
        (System.currentTimeMillis() ^ new Random().nextLong())
            & (TaroTraceManager.useIntTraceId ? 2147483647L : Long.MAX_VALUE);
    // currentTraceId is static, so it is read back immediately. Masking with Long.MAX_VALUE only
    // clears the sign bit, for example an XOR result of -5 becomes 9223372036854775803.
    this.traceId = TaroTraceManager.currentTraceId;

    // Must come before the component registry is built, because the registry's callback forwards
    // names to native registerComponents only once mHybridData is set.
    mHybridData = initHybrid(this.traceId);

    this.activityTracker = new CouponCenterDismissListener(application, this);

    // Wraps the caller's registry. Each component name passed to the callback is registered
    // natively, and it is skipped while there is no native peer.
    this.componentRegistry =
        new ComponentRegistryImpl(
            componentRegistry,
            name -> {
              if (mHybridData != null) {
                registerComponents(name);
              }
              return null;
            });

    // Built on the wrapped registry, so the React package given to the host sees the same
    // components that native code registers.
    this.viewLoadDelegate = new TaroViewPackage(this.componentRegistry);

    this.moduleName = TaroPageContext;
    this.moduleRegistry = new TaroModuleRegistryImpl(moduleRegistry);
    // The module manager shares activityTracker with attachActivity, which later fills in the
    // tracker's activity reference.
    this.moduleManager = new TaroModuleManager(this.moduleRegistry, activityTracker);

    this.imageManager = new TaroImageManager();
  }

  // 创建react实例
  @OptIn(markerClass = UnstableReactNativeAPI.class)
  public final void startReactHost(ContextWrapper activity) {
    // Opens the CreateEngine span. The matching end mark and measurement are written only on the
    // success path of onReactHostStarted.
    TaroTraceManager.INSTANCE.mark(
        TraceEvent.CreateEngineStart, SystemClock.uptimeMillis(), this.traceId);

    Context appContext = activity.getApplicationContext();
    mainReactPackage = new MainReactPackage();
    // A static factory, so the package does not hold this context. destroyEngine clears it before
    // the host is invalidated.
    mainReactPackage.setImageLoaderFactory(TaroPageContextImpl::createImageLoader);
    List<ViewManagerOnDemandReactPackage> packages =
        Arrays.asList(
            new ViewManagerOnDemandReactPackage[] {mainReactPackage, this.viewLoadDelegate});

    DefaultReactHostDelegate delegate =
        new DefaultReactHostDelegate(
            "",
            null,
            packages,
            new QuickJSInstance(),
            new TaroJSIBinding(),
            ReactNativeConfig.DEFAULT_CONFIG,
            new ReactExceptionListener(this.traceId),
            new DefaultTurboModuleManagerDelegate.Builder());
    ComponentFactory componentFactory = new ComponentFactory();
    // Default components are registered into the factory before the host is constructed with it.
    DefaultComponentsRegistry.register(componentFactory);

    // The only assignment of reactHost. Every lifecycle method dereferences it, so calling them
    // before this point throws.
    this.reactHost = new ReactHostImpl(appContext, delegate, componentFactory, false);
    if (ReactNativeFeatureFlags.getLogsAppendEnable()) {
      // 支持日志采集转发
      FLog.setLoggingDelegate(InterceptingLoggingDelegate.sInstance);
    }

    // The host starts through a task, and onReactHostStarted runs as its continuation once the
    // task completes, fails or is cancelled.
    Task start = (Task) this.reactHost.startSync();
    start.continueWith(this::onReactHostStarted);
  }

  /**
   * Runs after the host start task. A faulted task or a missing FabricUIManager is reported as
   * FATAL and the native page context is not initialized. A cancelled task is ignored.
   */
  public final Object onReactHostStarted(Task task) {
    if (task.isCancelled()) {
      return null;
    }
    // Success needs a task that did not fault, a current React context, and a Fabric manager that
    // really is a FabricUIManager. Otherwise the else branch reports a FATAL error, with the
    // suffix "can't get FabricUIManager" when the task carries no error.
    if (!task.isFaulted()
        && this.reactHost.getCurrentReactContext() != null
        && this.reactHost.getCurrentReactContext().getFabricUIManager()
            instanceof FabricUIManager) {
      // 启动对应的 Surface
      for (TaroPageContainerImpl pageContainer : this.pageContainers.values()) {
        // Starts the surface of each container registered so far.
        pageContainer.startSurfaceSync();
      }

      // Copied to locals so that the null check and the native call see the same references. The
      // message names each missing one, for example "imageManager is null" when only that one is
      // null.
      TaroModuleManager localManager = this.moduleManager;
      TaroModuleRegistryImpl localRegistry = this.moduleRegistry;
      TaroImageManager localImageManager = this.imageManager;

      if (localManager == null || localRegistry == null || localImageManager == null) {
        StringBuilder exceptionBuilder = new StringBuilder();
        if (localManager == null) {
          exceptionBuilder.append("moduleManager is null;");
        }
        if (localRegistry == null) {
          exceptionBuilder.append("moduleRegistry is null;");
        }
        if (localImageManager == null) {
          exceptionBuilder.append("imageManager is null");
        }

        TaroTraceManager.reportException(
            TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL,
            TaroErrorCode.TDRuntimeErrorCodeCreatePageContext,
            this.traceId,
            exceptionBuilder.toString(),
            null);
        return null;
      }

      // 代码运行到这里，说明没有任何问题了
      initPageContext(
          this.reactHost.getReactInstance(),
          (FabricUIManager) this.reactHost.getCurrentReactContext().getFabricUIManager(),
          localManager,
          localRegistry,
          localImageManager);

      // The tracer holds the map only weakly, so it does not keep the containers reachable on its
      // own.
      ReactMarker.addFabricListener(
          new FabricMarkerTracer(this.traceId, new WeakReference<>(this.pageContainers)));
      // Closes the span opened in startReactHost and measures CreateEngine between the two marks.
      TaroTraceManager.INSTANCE.mark(
          TraceEvent.CreateEngineEnd, SystemClock.uptimeMillis(), this.traceId);
      TaroTraceManager.measure(
          TraceEvent.CreateEngine,
          TraceEvent.CreateEngineStart,
          TraceEvent.CreateEngineEnd,
          this.traceId);
    } else {
      TaroTraceManager.reportException(
          TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL,
          TaroErrorCode.TDRuntimeErrorCodeCreatePageContext,
          this.traceId,
          "reactHostImpl.start() Error"
              + (task.getError() != null
                  ? (task.getError().toString())
                  : "can't get FabricUIManager"),
          null);
    }

    return null;
  }

  @Override
  public final TaroPageContainer createPageContainer(
      TaroBundleMeta bundleMeta,
      JSONObject Properties,
      TaroPageContext TaroPageContext,
      TaroBundleMeta.LoadBundleStrategy bundleStrategy,
      TaroPageContainer.HostDelegate delegate) {
    // A null strategy falls back to synchronous loading with no downgrade.
    if (bundleStrategy == null) {
      bundleStrategy =
          TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade;
    }
    // The root view tag serves as both the container id and its key in pageContainers.
    int id = ReactRootViewTagGenerator.getNextRootViewTag();
    TaroPageContainerImpl pageContainer =
        new TaroPageContainerImpl(
            id, bundleMeta, Properties, TaroPageContext, bundleStrategy, delegate);
    // Registering here lets onReactHostStarted start this container's surface if the host has not
    // started yet.
    this.pageContainers.put(id, pageContainer);
    return pageContainer;
  }

  @Override
  public final void setViewLoadCallback(TaroViewLoadCallback callback) {
    // Cleared again in destroyEngine.
    this.viewLoadDelegate.viewLoadCallback = callback;
  }

  @Override
  public final TaroComponentRegistry getComponentRegistry() {
    return componentRegistry;
  }

  @Override
  public final String getModuleName() {
    return moduleName;
  }

  @Override
  public final TaroModuleRegistry getModuleRegistry() {
    return moduleRegistry;
  }

  @Override
  public final void attachActivity(Activity activity) {
    // The tracker and viewLoadDelegate get weak references, so only this field holds the activity
    // strongly.
    this.activity = activity;
    activityTracker.activityRef = new WeakReference<>(activity);
    if (this.viewLoadDelegate != null) {
      this.viewLoadDelegate.registryRef = new WeakReference<>(activityTracker);
    }
  }

  @Override
  public final void onResume(Activity activity) {
    // Order: the host resumes first, then engineState becomes 1 (foreground), then each container
    // resumes, and finally native code is told to show.
    this.reactHost.onHostResume(activity);
    this.engineState.set(1);
    for (TaroPageContainerImpl pageProxy : this.pageContainers.values()) {
      pageProxy.onResume();
    }

    this.show();
  }

  @DoNotStrip
  private void destroyEngine() {
    // Teardown order: containers are released, then the reload listener is removed, then callbacks
    // and the image loader factory are cleared, and the host is invalidated last.
    for (TaroPageContainerImpl pageproxy : this.pageContainers.values()) {
      pageproxy.release();
    }
    this.reactHost.removeAfterReloadListener();

    this.viewLoadDelegate.viewLoadCallback = null;
    this.componentRegistry.resetCallback();

    this.mainReactPackage.setImageLoaderFactory(null);
    this.reactHost.invalidate();
  }

  @Override
  public final void onPause(Activity activity) {
    this.reactHost.onHostPause(activity);
    // Mirrors onResume: engineState becomes 2 (background) before the containers pause and native
    // code is told to hide.
    this.engineState.set(2);
    for (TaroPageContainerImpl pageProxy : this.pageContainers.values()) {
      pageProxy.onPause();
    }

    this.hide();
  }

  @Override
  public final void onDestroy(Activity activity) {
    // Each surface is stopped and the field is set to null, so a container is not stopped twice.
    // After that the host is destroyed, engineState becomes 0 and the native peer is destroyed.
    for (TaroPageContainerImpl pageProxy : this.pageContainers.values()) {
      if (pageProxy.reactSurface != null) {
        pageProxy.reactSurface.stop();
        pageProxy.reactSurface = null;
      }
    }
    this.reactHost.onHostDestroy(activity);
    this.engineState.set(0);
    this.destroy(this);
  }

  @Override
  public final long getTraceId() {
    return traceId;
  }

  /**
   * Returns null when no image loader binding is registered or the binding has no loader for this
   * URI. Otherwise it returns a loader that ignores a null callback and reports a null source as a
   * failure.
   */
  public static ImageLoader createImageLoader(Uri uri) {
    TaroImageLoaderBinding taroImageLoaderBinding =
        ServiceLocatorHolder.INSTANCE.getService(TaroImageLoaderBinding.class);
    if (taroImageLoaderBinding == null) {
      return null;
    }
    TaroImageLoader imageLoader = taroImageLoaderBinding.getImageLoader(uri);
    if (imageLoader == null) {
      return null;
    }
    return (source, callback) -> {
      if (callback == null) {
        return;
      }
      if (source == null) {
        callback.onLoadFailure(new IllegalArgumentException("loadImage failed, uri is null"));
        return;
      }
      // Adapts the React callback to the loader's own callback type.
      imageLoader.loadImage(source, new ImageLoaderCallbackAdapter(callback));
    };
  }

  // Jni Method
  @DoNotStrip
  private native HybridData initHybrid(long trace_id);

  /**
   * Called from the component registry callback, once for each component name.
   */
  @DoNotStrip
  private native void registerComponents(String componentName);

  /**
   * Called once, after a successful host start, with the same managers this context holds.
   */
  @DoNotStrip
  private native void initPageContext(
      @NonNull ReactInstance reactInstance,
      @NonNull FabricUIManager fabricUIManager,
      @NonNull TaroModuleManager moduleManager,
      @NonNull TaroModuleRegistryImpl moduleRegistry,
      @NonNull TaroImageManager imageManager);

  /**
   * Called at the end of onPause.
   */
  @DoNotStrip
  private native void hide();

  @DoNotStrip
  private native void reload(
      @NonNull ReactInstance reactInstance,
      @NonNull FabricUIManager fabricUIManager,
      @NonNull TaroImageManager imageManager);

  /**
   * Called at the end of onResume.
   */
  @DoNotStrip
  private native void show();

  @DoNotStrip
  private native void prepareReload();

  /**
   * Called at the end of onDestroy, after engineState is set to 0.
   */
  @DoNotStrip
  private native void destroy(TaroPageContextImpl thiz);

  /**
   * Passed to the host delegate. Each exception it receives is reported as a FATAL React error,
   * with the stack frames joined by Arrays.toString.
   */
  public static final class ReactExceptionListener implements Function1<Exception, Unit> {
    public final long traceId;

    public ReactExceptionListener(long traceId) {
      this.traceId = traceId;
    }

    @Override
    public final Unit invoke(Exception exception) {
      TaroTraceManager.reportException(
          TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL,
          TaroErrorCode.TDRuntimeErrorCodeRNFatalException,
          traceId,
          exception.toString(),
          Arrays.toString(exception.getStackTrace()));
      return null;
    }
  }

  /**
   * Created once per successful start. It turns Fabric markers into layout and first-paint trace
   * events for this trace id.
   */
  public static final class FabricMarkerTracer
      implements ReactMarker.FabricMarkerListener {
    public final WeakReference<ConcurrentHashMap<Integer, TaroPageContainerImpl>> containerMapRef;
    public final long traceId;

    public <T> FabricMarkerTracer(
        long traceId, WeakReference<ConcurrentHashMap<Integer, TaroPageContainerImpl>> containerMapRef) {
      this.traceId = traceId;
      this.containerMapRef = containerMapRef;
    }

    @Override
    public final void logFabricMarker(
        ReactMarkerConstants name,
        @Nullable String tag,
        int instanceKey,
        long timestamp,
        int flags) {
      // The overload that takes flags hands the call to the interface's DefaultImpls helper
      // instead of handling the marker here.
      ReactMarker.FabricMarkerListener.DefaultImpls.logFabricMarker(
          this, name, tag, instanceKey, timestamp, flags);
    }

    @Override
    public final void logFabricMarker(
        ReactMarkerConstants name,
        @Nullable String tag,
        int instanceKey,
        long timestamp) {

      // A layout start only marks the time. A layout end marks the time and measures the Layout
      // span from the last start.
      if (ReactMarkerConstants.FABRIC_LAYOUT_START == name) {
        TaroTraceManager.INSTANCE.mark(
              TraceEvent.LayoutStart, timestamp, traceId);
      } else if (ReactMarkerConstants.FABRIC_LAYOUT_END == name) {
        TaroTraceManager taroTrace = TaroTraceManager.INSTANCE;
        TraceEvent eventType = TraceEvent.LayoutEnd;
        taroTrace.mark(eventType, timestamp, traceId);
        TaroTraceManager.measure(TraceEvent.Layout, TraceEvent.LayoutStart, eventType, traceId);
      } else if (ReactMarkerConstants.CONTENT_APPEARED == name) {
        // First-contentful-paint is recorded on the next PERF_MARKERS frame. Queued JS tasks are
        // then dispatched to every live container, and the tracer unregisters itself from
        // ReactMarker.
        ReactChoreographer.getInstance()
            .postFrameCallback(
                ReactChoreographer.CallbackType.PERF_MARKERS, this::onFirstContentfulPaint);

        // The map may already be gone if the page context was collected, and in that case no tasks
        // are dispatched.
        ConcurrentHashMap<Integer, TaroPageContainerImpl> contnertMap = containerMapRef.get();
        if (contnertMap != null) {
          for (TaroPageContainerImpl container : contnertMap.values()) {
            if (container != null) {
              container.dispatchJsTask();
            }
          }
        }
        ReactMarker.removeFabricListener(this);
      }
    }

    /**
     * The frame timestamp is ignored and the current uptime is used instead. The trace is
     * committed and then finished, which ends tracing for this id.
     */
    public final void onFirstContentfulPaint(long ts) {
      TaroTraceManager.INSTANCE.mark(
          TraceEvent.FirstContentfulPaint, SystemClock.uptimeMillis(), traceId);
      TaroTraceManager.commit(traceId);
      TaroTraceManager.INSTANCE.finish(traceId);
    }
  }

  /**
   * Null until startReactHost runs.
   */
  public ReactHostImpl reactHost;
  /**
   * Kept so that destroyEngine can clear its image loader factory.
   */
  public MainReactPackage mainReactPackage;
}
