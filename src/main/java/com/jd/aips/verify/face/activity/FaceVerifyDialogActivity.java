/*
 * A dialog-style face verification screen drives a loading animation, a fake or real progress view
 * and a "(step/total)" counter over views and state kept by its base activity. Result codes reach
 * handleResultMessage: code 120 ends in failure, and code 190, in state 6, leads to success, the
 * next step, a retry tip or finishVerify. showLoading and hideLoading touch views only on the main
 * thread; otherwise they post a message to the shared handler. initViews must run first, since it
 * finds the views and creates the callback holder.
 */
package com.jd.aips.verify.face.activity;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.jd.aips.common.utils.SimpleOnClickListener;
import com.jd.aips.common.utils.ThreadUtils;
import com.jd.aips.verify.thread.ThreadManger;

import app.camera.AnimatedDrawableEndCallback;
import app.camera.CallbackHolder;

public class FaceVerifyDialogActivity extends FaceVerifyBaseDialogActivity {
  private ImageView animationView;
  /**
   * Keeps the callback registered in showLoading so that hideLoading can unregister that same
   * instance.
   */
  private CallbackHolder loader;
  private View fakeProgressView;
  /**
   * At start only one of fakeProgressView and progressView is visible, chosen by showFakeProgress;
   * showFaceScreenTip switches to the real one.
   */
  private View progressView;
  private ImageView loadingView;

  @Override public final void setLayout() {
    setContentView(com.jd.aips.verify.face.R.layout.fcvf_activity_face_verify_dialog);
  }

  /**
   * 显示加载动画
   */
  @Override public final void showLoading() {
    if (ThreadUtils.isMainThread()) {
      Context applicationContext = getApplicationContext();
      AnimatedVectorDrawableCompat compat = AnimatedVectorDrawableCompat.create(applicationContext,
          com.jd.aips.verify.face.R.drawable.aips_fcvf_loading);
      // Each call builds a new drawable and a new callback, replacing whatever the holder held
      // before.
      loader.callback = new AnimatedDrawableEndCallback(compat);
      compat.registerAnimationCallback(loader.callback);
      animationView.setImageDrawable(compat);
      compat.start();
      animationView.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(com.jd.aips.verify.base.R.string.JDCN_verify_progress);
    } else {
      // Off the main thread nothing is drawn here; message 1000 goes to the shared handler
      // instead.
      handler.sendMessage(handler.obtainMessage(1000));
    }
  }

  /**
   * 隐藏动画
   */
  @Override public final void hideLoading() {
    // Returns without doing anything while the animation view is not visible.
    if (animationView.getVisibility() == View.VISIBLE) {
      if (ThreadUtils.isMainThread()) {
        animationView.setVisibility(View.GONE);
        Drawable drawable = animationView.getDrawable();
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
          AnimatedVectorDrawableCompat compat = (AnimatedVectorDrawableCompat) drawable;
          // The holder is cleared after unregistering, so the same callback is never removed
          // twice.
          if (loader.callback != null) {
            compat.unregisterAnimationCallback(loader.callback);
            loader.callback = null;
          }
          compat.stop();
          animationView.setImageDrawable(null);
        }
        titleView.setText("");
      } else {
        handler.sendMessage(handler.obtainMessage(1100));
      }
    }
  }

  @MainThread @Override public final void finishVerify() {
    // Returns at once unless the shared state is 6, the same guard used for code 190 in
    // handleResultMessage.
    if (state.get() != 6) {
      return;
    }
    // Type 2 ends with a success result; other types reset the views, restart the loading
    // animation and dispatch by type.
    if (verifyType == 2) {
      resultTarget.setResult(0, "人脸检测成功");
      closeDialog();
    } else {
      progressView.setVisibility(View.GONE);
      resetViews();
      showLoading();
      dispatchVerifyType();
      if (needReport) {
        // The optional report runs on the network executor, off this main-thread method.
        ThreadManger.getNetworkExecutor().execute(new ApReportTask(this));
      }
    }
  }

  @Override public final void initViews() {
    super.initViews();
    fakeProgressView = findViewById(com.jd.aips.verify.face.R.id.fcvf_fake_progress);
    progressView = findViewById(com.jd.aips.verify.face.R.id.fcvf_progress);
    loadingView = findViewById(com.jd.aips.verify.face.R.id.fcvf_loading);
    animationView = findViewById(com.jd.aips.verify.face.R.id.fcvf_animation_view);
    retryButton.setOnClickListener(new SimpleOnClickListener() {
      @Override public final void doOnClick(View v) {
        tipLayout.setVisibility(View.VISIBLE);
      }
    });
    // Must exist before showLoading or hideLoading run, since both dereference it.
    loader = new CallbackHolder();
    if (showFakeProgress) {
      fakeProgressView.setVisibility(View.VISIBLE);
      progressView.setVisibility(View.INVISIBLE);
    } else {
      fakeProgressView.setVisibility(View.GONE);
      progressView.setVisibility(View.VISIBLE);
    }
    progressText.setVisibility(View.GONE);
    loadViews();
  }

  /**
   * doneSteps is zero-based: with doneSteps 0 and totalSteps 3 the text becomes the progress label
   * plus "(1/3)".
   */
  @Override public final void updateProgress(int doneSteps, int totalSteps) {
    String localProgress = new StringBuffer().append(
        getString(com.jd.aips.verify.base.R.string.JDCN_verify_progress))
        .append("(")
        .append(doneSteps + 1)
        .append("/")
        .append(totalSteps)
        .append(")")
        .toString();
    String check = "";
    if (!TextUtils.isEmpty(check)) {
      titleView.setText(check);
    }
    if (!TextUtils.isEmpty(localProgress)) {
      progressText.setText(localProgress);
    }
  }

  @Override public final void onVerifyFailed(int aaCode, String secondaryText) {
    // Pending message 10 is dropped and the camera freed before the base class handles the
    // failure.
    handler.removeMessages(10);
    releaseCamera();
    super.onVerifyFailed(aaCode, secondaryText);
  }

  @Override public final void handleResultMessage(Message msg) {
    switch (msg.what) {
      case 120:
        // Code 120 stops the timer, finishes all targets, then fails with the out-of-frame text.
        stopTimer();
        resultTarget.finishAll();
        onVerifyFailed(getErrorCode(),
            getString(com.jd.aips.verify.base.R.string.JDCN_again_out_frame));
        break;
      case 190:
        if (state.get() == 6) {
          stopTimer();
          progressView.setVisibility(View.GONE);

          super.onFaceDetectFail();
          loadingView.getVisibility();
          // Checks in order: type 2 succeeds at once; otherwise loading is shown, then
          // showProgressPhase picks the next step, hasRetry picks the retry tip, and finishVerify
          // is the fallback.
          if (verifyType == 2) {
            resultTarget.setResult(0, "人脸检测成功");
            closeDialog();
          } else {
            showLoading();
            if (showProgressPhase) {
              showNextStep();
            } else {
              if (hasRetry) {
                showRetryTip();
              } else {
                finishVerify();
              }
            }
          }
        }
        break;
      default:
        break;
    }
  }

  @Override public final void resetCamera(boolean isLowLight) {
    if (isLowLight) {
      restartCamera();
    }
    if (isLowLight) {
      restartCamera();
    }
  }

  /**
   * Same cleanup as onVerifyFailed, followed by exit handling instead of the failure flow.
   */
  @Override public final void onBackPressed() {
    handler.removeMessages(10);
    releaseCamera();
    handleExit(new ExitMessage(this));
  }

  @Override public final void onFaceDetectFail() {
    throw null;
  }

  @Override public final void hideLoadingIcon() {
    // INVISIBLE keeps the icon's layout space, so surrounding views do not shift.
    if (loadingView.getVisibility() == View.VISIBLE) {
      loadingView.setVisibility(View.INVISIBLE);
    }
    super.hideLoadingIcon();
  }

  @Override public final void showProgressView() {
    screenView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
    // The views are made visible before the base class runs its own step.
    tipLayout.setVisibility(View.VISIBLE);
    super.showProgressView();
  }

  @Override public final void showFaceScreenTip() {
    super.showFaceScreenTip();
    fakeProgressView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    // The title text is also set directly below, alongside the runnable posted to the handler.
    handler.post(new ShowFaceScreenTipRunnable(this,
        com.jd.aips.verify.base.R.string.JDCN_face_screen));

    String check = getString(com.jd.aips.verify.base.R.string.JDCN_face_screen);
    // Unlike updateProgress there is no +1: with setLayoutStep 2 and totalSteps 3 the text reads
    // label plus "(2/3)".
    String localProgress = new StringBuffer().append(
        getString(com.jd.aips.verify.base.R.string.JDCN_verify_progress))
        .append("(")
        .append(setLayoutStep)
        .append("/")
        .append(totalSteps)
        .append(")")
        .toString();

    if (!TextUtils.isEmpty(check)) {
      titleView.setText(check);
    }
    if (!TextUtils.isEmpty(localProgress)) {
      progressText.setText(localProgress);
    }
  }

  @Override public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 820: {
        // Code 820 stops any running animation, clears the image and closes the dialog.
        Drawable drawable = animationView.getDrawable();
        animationView.setVisibility(View.GONE);
        if (drawable instanceof Animatable) {
          ((Animatable) drawable).stop();
        }
        animationView.setImageDrawable(null);
        closeDialog();
        break;
      }
      case 810: {
        Drawable drawable = animationView.getDrawable();
        animationView.setVisibility(View.GONE);
        if (drawable instanceof Animatable) {
          ((Animatable) drawable).stop();
        }
        animationView.setImageDrawable(null);
        // The view is made visible again, now without a drawable, and code 820 is queued 300 ms
        // later, so the dialog closes after that delay.
        animationView.setVisibility(View.VISIBLE);
        Message message = handler.obtainMessage(820);
        message.obj = null;
        handler.sendMessageDelayed(message, 300L);
        break;
      }
      default:
        break;
    }
  }
}
