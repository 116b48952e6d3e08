/*
 * Adapts one target object to two callbacks: tab clicks go to TopContainer, and failures go to the
 * target's own onFailure.
 */
package com.jd.lib.ttt.page.view;

import android.view.View;

import com.jd.lib.ttt.elbetix.view.FirstTopTab;
import com.weltetia.aura.provided.api.AuraInstallRequest;

public final class TabClickDelegate implements FirstTopTab.OnTabClickListener, AuraInstallRequest.IOnFailerListener {
    public final Object target;

    public TabClickDelegate(Object target) {
        this.target = target;
    }

    @Override
    public void onTabClick(int position, int prePosition, View view) {
        // Needs target to be a TopContainer; the arguments are passed on as view, position,
        // prePosition.
        TopContainer.onTopTabSelected((TopContainer) this.target, view, position, prePosition);
    }

    /**
     * Needs target to be an androidx.collection.a_2 for failure callbacks.
     */
    @Override
    public void onFailure(Exception e) {
        ((androidx.collection.a_2) this.target).onFailure(e);
    }
}
