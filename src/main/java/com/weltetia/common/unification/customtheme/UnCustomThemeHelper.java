package com.weltetia.common.unification.customtheme;

public class UnCustomThemeHelper {
}

