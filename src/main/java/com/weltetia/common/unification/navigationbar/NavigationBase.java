package com.weltetia.common.unification.navigationbar;

public class NavigationBase {
}

