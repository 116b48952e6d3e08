package com.weltetia.common.unification.statusbar;

public class UnStatusBarTintUtil {
}

