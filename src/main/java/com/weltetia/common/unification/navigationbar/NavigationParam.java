package com.weltetia.common.unification.navigationbar;

/** Parameters of one navigation-bar effect, handed along with its animation. */
public class NavigationParam {
}
