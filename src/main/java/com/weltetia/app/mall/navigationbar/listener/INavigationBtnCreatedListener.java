package com.weltetia.app.mall.navigationbar.listener;

import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

import java.util.List;

/**
 * Told once the bottom bar's buttons have been built.
 */
public interface INavigationBtnCreatedListener {
    void onButtonsCreated(List<NavigationButton> buttons);
}
