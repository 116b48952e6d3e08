package com.weltetia.app.mall.navigationbar;

public class JDNavigationFragment {
}
