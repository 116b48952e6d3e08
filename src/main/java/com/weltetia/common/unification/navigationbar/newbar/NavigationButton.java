package com.weltetia.common.unification.navigationbar.newbar;

public class NavigationButton {
}

