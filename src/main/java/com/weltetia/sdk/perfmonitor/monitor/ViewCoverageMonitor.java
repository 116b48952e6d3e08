/*
 * Polls a page's view tree on a background Handler until visible content covers enough of the
 * screen, then reports the time to a listener, or reports a timeout after 10 seconds.
 * startMonitoring posts pollTask at once and timeoutTask for later; pollTask resolves the root
 * view through getTargetView, scores it in computeCoverage and reposts itself every pollInterval
 * ms until it passes. Views are sorted by tag or content into valid and invalid, their screen
 * spans are gathered per axis, and the combined length on each axis is compared with a minimum
 * ratio of the screen dimension. stopMonitoring or the timeout clears pending tasks and quits any
 * worker this instance created itself.
 */
package com.weltetia.sdk.perfmonitor.monitor;

import app.perf.ViewUtils;

import app.perf.ActivityHolder;
import app.perf.FragmentOffsets;
import app.prilevel.PrileVelConfig;
import app.config.AppConfigHelper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class ViewCoverageMonitor {
	/**
	 * Matched exactly against view.getClass().getName(), so subclasses of these classes are not
	 * excluded.
	 */
	static final List<String> excludedViewClasses;

	static {
		excludedViewClasses = new ArrayList<>(Arrays.asList(
				"com.weltetia.app.mall.home.widget.HomeTopBgView",
				"com.weltetia.app.mall.home.floor.animation.lottie.LottieAnimationViewCatchDraw",
				"com.weltetia.app.mall.home.state.dark.DarkMaskImageView",
				"com.weltetia.app.mall.home.deploy.view.layout.dynamic.widget.MaskView",
				"com.weltetia.app.mall.home.deploy.view.layout.dynamic.widget.BgView",
				"com.weltetia.app.mall.home.floor.dynamicicon.DynamicIconLottieView"
        ));

	}

	/**
	 * Field initializers have already set the 0.6 and 0.8 defaults and the screen size before this
	 * body picks the handler and loads per-page thresholds.
	 */
	public ViewCoverageMonitor(Fragment fragment, CoverageListener callback, String opt_reportKey) {
		fragmentRef = new SoftReference<>(fragment);
		listener = callback;
		String rate;
		try {
			if (!TextUtils.isEmpty(AppConfigHelper.cachedSampleRate)) {
				rate = AppConfigHelper.cachedSampleRate;
			} else {
				// The fetched value is only cached here; this instance uses the default
				AppConfigHelper.cachedSampleRate = AppConfigHelper.getPerfConfig("preHandler", "1");
				rate = "1";
			}
		} catch (Exception ignored) {
			rate = "1";
		}
		// Only the first instance built while the rate is "1" takes the shared page-load handler;
		// the static flag stops every later one, and those get a private lcp worker that they own
		// and later quit.
		if ("1".equals(rate) && useSharedHandler) {
			useSharedHandler = false;
			handler = PageLoadHandler.getSharedHandler();
		} else {
			handler = new PageLoadHandler.WorkerHandler("lcp").getHandler();
			ownsWorker = true;
		}
		// Per-fragment minimum ratios replace the defaults; if the lookup throws, the defaults
		// remain.
		try {
			Pair<Float, Float> offsets = FragmentOffsets.getOffset(fragment, opt_reportKey);
			minXCoverage = ((Float)offsets.first).floatValue();
			minYCoverage = ((Float)offsets.second).floatValue();
		} catch (Exception ignored) {}
		if (PrileVelConfig.enabled) {
			Log.getStackTraceString(new Throwable());
		}
	}

	/**
	 * With no fragment held, getTargetView falls back to a view in the current activity's window.
	 */
	public ViewCoverageMonitor(CoverageListener callback, String opt_dataType) {
		this(null, callback, opt_dataType);
	}

	/**
	 * Posts the first poll immediately and the timeout 10000 ms later; a call while already
	 * running does nothing.
	 */
	public void startMonitoring() {
		try {
			if (!this.running.get()) {
				this.running.set(true);
				synchronized (this) {
					// A worker quit by an earlier stop or timeout no longer runs posted tasks, so
					// a fresh one is made before restarting.
					if (ownsWorker && workerQuit) {
						this.handler = new PageLoadHandler.WorkerHandler("lcp").getHandler();
						workerQuit = false;
					}
				}
				if (this.handler != null) {
					if (PrileVelConfig.enabled)
						this.pollTask.hashCode();
					this.handler.post(this.pollTask);
					this.handler.postDelayed(this.timeoutTask, 10000L);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Does nothing unless running; clears the cached root so a restart resolves the view again,
	 * and quits only a worker this instance owns, never the shared handler.
	 */
	public void stopMonitoring() {
		try {
			if (this.handler != null && this.running.get()) {
				this.running.set(false);
				this.handler.removeCallbacks(this.pollTask);
				this.handler.removeCallbacks(this.timeoutTask);
				this.cachedView = null;
				quitWorker();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Synchronized with the restart check in startMonitoring, so stop and timeout together quit
	 * the worker at most once and workerQuit matches the current handler.
	 */
	private synchronized void quitWorker() {
		if (ownsWorker && !workerQuit && handler != null) {
			workerQuit = true;
			handler.getLooper().quit();
		}
	}

	/**
	 * A null root counts as not covered.
	 */
	private boolean checkView(View view) {
		if (view != null) {
			long startTime = System.currentTimeMillis();
			ArrayList<View> viewList = new ArrayList<>();
			ViewUtils.collectValidViews(view, viewList);
			if (PrileVelConfig.enabled) {
				viewList.size();
				System.currentTimeMillis();
			}
			return computeCoverage(viewList);
		}
		return false;
	}

	/**
	 * Each kept view adds its horizontal span from x1 to x2 and its vertical span from y1 to y2 in
	 * screen pixels. Spans are merged per axis, and the valid and invalid lists are combined with
	 * CacheKeyBuilder.intersect. The total length on each axis is then divided by the screen size.
	 */
	private boolean computeCoverage(List<View> viewList) {
		ArrayList<CacheKeyBuilder.Range2<Integer, Integer>> validXList = new ArrayList<>();
		ArrayList<CacheKeyBuilder.Range2<Integer, Integer>> validYList = new ArrayList<>();
		ArrayList<CacheKeyBuilder.Range2<Integer, Integer>> invalidXList = new ArrayList<>();
		ArrayList<CacheKeyBuilder.Range2<Integer, Integer>> invalidYList = new ArrayList<>();
		for (View view : viewList) {
			if (view == null)
				continue;
			if (excludedViewClasses.contains(view.getClass().getName()))
				continue;
			String className = view.getClass().getName();
			if (FragmentOffsets.ignoredNames.contains(className))
				continue;
			// A string tag of apm_ignore_view under this key drops the view before any geometry
			// work.
			Object tag = view.getTag(-1717986919);
			if (tag instanceof String && TextUtils.equals("apm_ignore_view", String.valueOf(tag)))
				continue;
			// GONE, INVISIBLE and zero-sized views add nothing.
			if (view.getVisibility() != View.VISIBLE || view.getWidth() <= 0 || view.getHeight() <= 0)
				continue;
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x1 = location[0];
			int y1 = location[1];
			int x2 = x1 + view.getWidth();
			int y2 = y1 + view.getHeight();
			// Only the top-left corner is tested, so a view that starts on screen but runs past
			// the right or bottom edge still adds its full width and height.
			if (!isWithinScreen(x1, y1))
				continue;

			// The keyed tag wins; the plain tag is read only when the keyed one is null, so a
			// non-string keyed tag hides a string plain tag.
			Object cachedTag = view.getTag(-1717986919);
			if (cachedTag == null)
				cachedTag = view.getTag();

			String viewCheckResult;
			if (cachedTag instanceof String) {
				if (PrileVelConfig.enabled)
					Objects.toString(cachedTag);
				if ("apm_valid_view".equals(cachedTag)) {
					viewCheckResult = "apm_valid_view";
				} else if ("apm_invalid_view".equals(cachedTag)) {
					viewCheckResult = "apm_invalid_view";
				} else {
					viewCheckResult = "apm_ignore_view";
				}
			} else {
				viewCheckResult = "apm_ignore_view";
			}
			// Untagged views are judged by content. An ImageView is valid if its drawable, or else
			// its background, passes ViewUtils.isSupportedDrawable; on API 23+ a DrawableWrapper
			// is unwrapped first. Otherwise the ImageView stays ignored, and every other view
			// counts as valid.
			if (TextUtils.equals("apm_ignore_view", viewCheckResult)) {
				if (view instanceof ImageView) {
					Drawable drawable = ((ImageView)view).getDrawable();
					if (Build.VERSION.SDK_INT >= 23 && drawable instanceof DrawableWrapper) {
						DrawableWrapper wrapper = (DrawableWrapper)drawable;
						Drawable innerDrawable = wrapper.getDrawable();
						drawable = innerDrawable;
					}
					if (!ViewUtils.isSupportedDrawable(drawable)) {
						Drawable background = view.getBackground();
						if (Build.VERSION.SDK_INT >= 23 && background instanceof DrawableWrapper) {
							DrawableWrapper wrapper = (DrawableWrapper) background;
							Drawable innerDrawable = wrapper.getDrawable();
							background = innerDrawable;
						}
						if (ViewUtils.isSupportedDrawable(background)) {
							viewCheckResult = "apm_valid_view";
						} else {
							viewCheckResult = "apm_ignore_view";
						}
					} else {
						viewCheckResult = "apm_valid_view";
					}
				} else {
					if (view instanceof TextView &&
							!(view instanceof EditText) &&
							!(view instanceof Button)) {
						String text = ((TextView)view).getText().toString();
						TextUtils.isEmpty(text);
					}
					viewCheckResult = "apm_valid_view";
				}
			}
			// Ignored views match neither branch and add to neither list.
			if (TextUtils.equals("apm_valid_view", viewCheckResult)) {
				if (PrileVelConfig.enabled)
					if (this.fragmentRef != null && this.fragmentRef.get() != null) {
						view.getWidth();
						view.getHeight();
						((Fragment)this.fragmentRef.get()).getClass();
					} else {
						view.getWidth();
						view.getHeight();
					}
				validXList.add(new CacheKeyBuilder.Range2<>(Integer.valueOf(x1), Integer.valueOf(x2)));
				validYList.add(new CacheKeyBuilder.Range2<>(Integer.valueOf(y1), Integer.valueOf(y2)));
			} else if (TextUtils.equals("apm_invalid_view", viewCheckResult)) {
				if (PrileVelConfig.enabled)
					if (this.fragmentRef != null && this.fragmentRef.get() != null) {
						view.getWidth();
						view.getHeight();
						((Fragment)this.fragmentRef.get()).getClass();
					} else {
						view.getWidth();
						view.getHeight();
					}
				invalidXList.add(new CacheKeyBuilder.Range2<>(Integer.valueOf(x1), Integer.valueOf(x2)));
				invalidYList.add(new CacheKeyBuilder.Range2<>(Integer.valueOf(y1), Integer.valueOf(y2)));
			}
		}

		// first holds the merged x spans and second the merged y spans.
		PairHolder<List<CacheKeyBuilder.Range2<Integer, Integer>>, List<CacheKeyBuilder.Range2<Integer, Integer>>> validCoverage = new PairHolder<>(CacheKeyBuilder.mergeRanges(validXList), CacheKeyBuilder.mergeRanges(validYList));
		PairHolder<List<CacheKeyBuilder.Range2<Integer, Integer>>, List<CacheKeyBuilder.Range2<Integer, Integer>>> invalidCoverage = new PairHolder<>(CacheKeyBuilder.mergeRanges(invalidXList), CacheKeyBuilder.mergeRanges(invalidYList));
		List<CacheKeyBuilder.Range2<Integer, Integer>> finalXRanges = CacheKeyBuilder.intersect((List<CacheKeyBuilder.Range2<Integer, Integer>>)validCoverage.first, (List<CacheKeyBuilder.Range2<Integer, Integer>>)invalidCoverage.first);
		List<CacheKeyBuilder.Range2<Integer, Integer>> finalYRanges = CacheKeyBuilder.intersect((List<CacheKeyBuilder.Range2<Integer, Integer>>)validCoverage.second, (List<CacheKeyBuilder.Range2<Integer, Integer>>)invalidCoverage.second);

		float xWidth = CacheKeyBuilder.totalLength(finalXRanges);
		float yHeight = CacheKeyBuilder.totalLength(finalYRanges);
		// Float division: with screenWidth 1000 and xWidth 650, xRatio is 0.65 and passes the
		// default 0.6. With screenHeight 2000 and yHeight 1500, yRatio is 0.75 and fails 0.8, so
		// the result is false. A zero screen field gives Infinity for a positive total and NaN for
		// zero, and NaN fails the comparison.
		float xRatio = xWidth / this.screenWidth;
		float yRatio = yHeight / this.screenHeight;
		if (PrileVelConfig.enabled) {
			try {
				JSONObject json = new JSONObject();
				json.put("xWidth", xWidth);
				json.put("yHeight", yHeight);
				json.put("xCoverage", xRatio);
				json.put("yCoverage", yRatio);
				json.toString();
			} catch (Exception ignored) {}
		}

		return xRatio >= this.minXCoverage && yRatio >= this.minYCoverage;
	}

	/**
	 * Returns the cached root while it is still reachable; otherwise resolves the fragment's view,
	 * or, when no fragment is held, a view from the activity window, and caches it weakly.
	 */
	public View getTargetView() {
		if (this.cachedView != null && this.cachedView.get() != null)
			return this.cachedView.get();
		try {
			if (this.fragmentRef != null && this.fragmentRef.get() != null) {
				View v = ((Fragment)this.fragmentRef.get()).getView();
				boolean shouldCache = false;
				if (v != null) {
					Object tag = v.getTag(-1717986919);
					if (tag == null) {
						tag = v.getTag();
					}
					// Only the apm_invalid_view test decides the outcome: any other tag, or none,
					// caches the view. A root tagged apm_invalid_view, or a null fragment view,
					// returns null and the poll retries.
					if (tag instanceof String) {
						if ("apm_root_ok".equals(tag))
							shouldCache = true;
						if ("apm_invalid_view".equals(tag))
							shouldCache = false;
						else
							shouldCache = true;
					} else {
						shouldCache = true;
					}
				}
				if (shouldCache) {
					this.cachedView = new WeakReference<>(v);
					return v;
				}
			} else {
				Activity activity = ActivityHolder.INSTANCE.getActivity();
				if (activity != null) {
					View decorView = activity.getWindow().getDecorView();
					if (decorView != null) {
						// Looked up by a fixed id in the decor view; if that view is missing,
						// nothing is cached and null is returned.
						View contentView = decorView.findViewById(16908290);
						if (contentView != null) {
							this.cachedView = new WeakReference<>(contentView);
							return contentView;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Half-open bounds: 0 <= x < screenWidth and 0 <= y < screenHeight.
	 */
	public boolean isWithinScreen(int x, int y) {
		return (x < this.screenWidth && x >= 0 && y < this.screenHeight && y >= 0);
	}

	/**
	 * Called on the handler thread: onTimeout receives 1 from timeoutTask, and onCoverageCheck
	 * receives the currentTimeMillis value taken when a poll first passes.
	 */
	public static interface CoverageListener {
		void onTimeout(int reason);

		void onCoverageCheck(long timestamp);
	}

	public static class PairHolder<F, S> {
		public final F first;

		public final S second;

		public PairHolder(F first, S second) {
			this.first = first;
			this.second = second;
		}
	}

    /**
     * Static bridge that pollTask uses to reach the private check.
     */
    public static boolean checkViewOf(ViewCoverageMonitor controller, View view) {
        return controller.checkView(view);
    }

	/**
	 * Shared by all instances; the first instance to take the shared handler clears it, and
	 * nothing sets it back.
	 */
	private static boolean useSharedHandler = true;

	SoftReference<Fragment> fragmentRef;

	Handler handler;

	/**
	 * True when the handler belongs to a worker this instance created, which makes it responsible
	 * for quitting that worker's looper.
	 */
	private boolean ownsWorker;

	private boolean workerQuit;

	/**
	 * Weak, so a cached root does not keep a detached view tree alive.
	 */
	WeakReference<View> cachedView;

	/**
	 * Delay in milliseconds before a failed or rootless poll runs again.
	 */
	int pollInterval = FragmentOffsets.maxCount;

	/**
	 * Gates pollTask: a poll that runs after stop or timeout returns without rescheduling.
	 */
	AtomicBoolean running = new AtomicBoolean(false);

	float minXCoverage = 0.6F;

	float minYCoverage = 0.8F;

	CoverageListener listener;

	int screenWidth = PrileVelConfig.sampleCount;

	int screenHeight = PrileVelConfig.sampleRate;

	/**
	 * Runs 10000 ms after start unless a passing poll has already stopped monitoring and removed
	 * it; it ends polling and reports reason 1.
	 */
	Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			try {
				ViewCoverageMonitor.this.running.set(false);
				if (ViewCoverageMonitor.this.listener != null) {
					ViewCoverageMonitor.this.listener.onTimeout(1);
				}
				if (ViewCoverageMonitor.this.handler != null) {
					ViewCoverageMonitor.this.handler.removeCallbacks(ViewCoverageMonitor.this.pollTask);
					ViewCoverageMonitor.this.handler.removeCallbacks(this);
					ViewCoverageMonitor.this.quitWorker();
				}
			} catch (Exception ignored) {
			}
		}
	};

	/**
	 * A check that throws counts as failing. A missing root or a failing check reposts this task
	 * after pollInterval ms until it passes or the timeout stops it.
	 */
	Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			if (!ViewCoverageMonitor.this.running.get())
				return;
			View targetView = ViewCoverageMonitor.this.getTargetView();
			if (targetView != null) {
				boolean isViewValid = false;
				try {
					isViewValid = ViewCoverageMonitor.checkViewOf(ViewCoverageMonitor.this, targetView);
				} catch (Exception ignored) {
				}
				if (isViewValid) {
					long timestamp = System.currentTimeMillis();
					try {
						if (ViewCoverageMonitor.this.listener != null)
							ViewCoverageMonitor.this.listener.onCoverageCheck(timestamp);
						// Stopping removes the pending timeout, so onTimeout is not called after a
						// success.
						ViewCoverageMonitor.this.stopMonitoring();
					} catch (Exception ignored) {
					}
					return;
				}
			}
			if (ViewCoverageMonitor.this.handler != null)
				ViewCoverageMonitor.this.handler.postDelayed(this, ViewCoverageMonitor.this.pollInterval);
		}
	};
}
