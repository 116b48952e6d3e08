package com.weltetia.common.XView2.lifecycle.fragment;

/**
 * 提供fragment生命周期
 */
public interface FragmentLifecycleCallback {}
