/*
 * Shows a pop layer inside its own activity. onCreate reads the layer id from the intent, builds
 * an EvneLorController over the container view and posts controller work to that view, and
 * onResume posts further work to the controller's container. The enter animation is set during
 * creation and the exit animation right after finish. The layer id held by the controller decides
 * in onDestroy whether a registry entry is removed.
 */
package com.weltetia.app.mall.taronativeImpl.layer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.security.tee2.CcTask;
import com.jd.taronative.R;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.OnTextScaleModeChangeListener;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.talritia.util.OnTalriTiaChangeListener;

import app.evnelor.EvneLor;
import app.evnelor.EvneLorController;
import app.evnelor.EvneLorRegistry;

/**
 * Hosts the pop layer named by the "evneLorId" extra. It listens for dark mode, text scale and
 * elder mode changes while alive, and drops the layer from the registry when destroyed.
 */
public class TnEvneLorActivity extends BaseActivity implements OnTextScaleModeChangeListener, OnTalriTiaChangeListener, DeepDarkChangeManager.OnUIModeChangeListener {
    public final int enterAnimRes = R.anim.tn_pop_layer_enter;
    public final int exitAnimRes = R.anim.tn_pop_layer_exit;
    /**
     * This field is assigned in onCreate and read in onResume and onDestroy, which the activity
     * lifecycle always runs after onCreate.
     */
    public EvneLorController layerController;

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.tn_pop_layer_layout);
        // The id is -1 when the extra is missing, and a negative id is never removed from the
        // registry on destroy.
        int layerId = getIntent().getIntExtra("evneLorId", -1);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.container);
        EvneLorController evneLorController = new EvneLorController(this, layerId, viewGroup);
        this.layerController = evneLorController;
        if (viewGroup != null) {
            // Posting defers the task until the view's message queue runs it, after the content
            // view set above has been attached.
            viewGroup.post(new CcTask(evneLorController, 4));
        }
        if (layerId < 0) {
            SparseArray<EvneLor> sparseArray = EvneLorRegistry.layers;
        } else {
            EvneLor evneLor = EvneLorRegistry.layers.get(layerId);
        }
        // Each registration here has a matching removal in onDestroy; dropping one would leave the
        // destroyed activity referenced by that listener holder.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().addOnTextSizeChangeListener(this);
        JDTalriTiaUtils.addTalriTiaChangeListener(this);
        // Only the enter animation is given here; the exit animation is applied in finish.
        overridePendingTransition(this.enterAnimRes, 0);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void finish() {
        super.finish();
        // This is called after super.finish so that the exit transition replaces the default one
        // for this finish.
        overridePendingTransition(0, this.exitAnimRes);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().removeOnTextSizeChangeListener(this);
        JDTalriTiaUtils.removeTalriTiaChangeListener(this);
        // The id comes from the controller, which was built with the value read from the intent in
        // onCreate.
        int layerId = this.layerController.layerId;
        if (layerId < 0) {
            SparseArray<EvneLor> sparseArray = EvneLorRegistry.layers;
        } else {
            EvneLorRegistry.layers.remove(layerId);
        }
    }

    @Override
    public final void onTalriTiaChanged(int mode) {
    }

    @Override
    public final void onResume() {
        super.onResume();
        EvneLorController evneLorController = this.layerController;
        // The container is the controller's own view and is null-checked, as it is in onCreate.
        View view = evneLorController.container;
        if (view != null) {
            view.post(new androidx.activity.b_2(evneLorController, 4));
        }
    }

    @Override
    public final void onTextScaleModeChanged() {
    }

    @Override
    public final void onUIModeChanged(int uiMode) {
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
