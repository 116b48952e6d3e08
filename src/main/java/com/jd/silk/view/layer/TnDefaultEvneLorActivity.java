/*
 * Shows one pop layer whose integer id comes from the "evneLorId" intent extra. An
 * EvneLorController is built over the layout's container view and receives the stop, back-press
 * and configuration-change callbacks. The enter animation plays on create and the exit animation
 * on finish. On destroy, the controller's id is removed from EvneLorRegistry.layers when it is not
 * negative.
 */
package com.jd.silk.view.layer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jd.security.tee2.CcTask;
import com.jd.taronative.R;

import app.evnelor.EvneLorController;
import app.evnelor.EvneLorRegistry;

/**
 * Hosts one pop layer picked by the "evneLorId" intent extra. A value of -1 means the extra was
 * absent.
 */
public class TnDefaultEvneLorActivity extends FragmentActivity{

  /**
   * Played when this activity opens; the outgoing screen gets 0, meaning no animation.
   */
  public final int enterAnim = R.anim.tn_pop_layer_enter;
  public final int exitAnim = R.anim.tn_pop_layer_exit;

  public EvneLorController layer;

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tn_pop_layer_layout);

    // The controller is built even when the id is -1, and onDestroy skips registry removal for any
    // negative id.
    int evneLorId = getIntent().getIntExtra("evneLorId", -1);
    ViewGroup rootLayout = findViewById(R.id.container);
    layer = new EvneLorController(this, evneLorId, rootLayout);
    if (rootLayout != null) {
        // Posting to the root view's queue runs the task on the main thread after onCreate
        // returns, not inline.
        rootLayout.post(new CcTask(layer, 4));
    }
    if (evneLorId >= 0) {
        EvneLorRegistry.layers.get(evneLorId);
    }
    overridePendingTransition(this.enterAnim, 0);
  }

  @Override
  public final void onResume() {
    super.onResume();
    EvneLorController evneLor = layer;
    View view = evneLor.container;
    if (view != null) {
        view.post(new androidx.activity.b_2(evneLor, 4));
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    layer.onStop();
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
    layer.onBackPressed();
  }

  @Override
  public final void finish() {
    super.finish();
    // Must come right after super.finish() for Android to apply the exit animation to this close.
    overridePendingTransition(0, this.exitAnim);
  }

  @Override
  public final void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    layer.onConfigurationChanged(newConfig);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The id comes from the controller, not from the intent, so it is the value the controller was
    // built with.
    int layerId = layer.layerId;
    if(layerId >= 0) {
      EvneLorRegistry.layers.remove(layerId);
    }
  }
}
