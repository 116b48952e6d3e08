package com.weltetia.common.unification.customtheme.entity;

/** One tab of the navigation bar as a skin describes it, named by its function id. */
public class NavigationInfo {
    public String functionId;
}
