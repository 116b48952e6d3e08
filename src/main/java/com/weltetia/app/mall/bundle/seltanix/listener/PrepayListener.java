package com.weltetia.app.mall.bundle.seltanix.listener;

/** Marks a listener of the pre-pay flow's answers. */
public interface PrepayListener {
}
