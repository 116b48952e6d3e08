package com.jd.libs.xwin.base.entity;

import java.io.Serializable;

/**
 * The style a page asks of its navigation bar.
 */
public class NavigatorEntity implements Serializable {
}
