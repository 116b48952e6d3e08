package com.jd.lib.babel.babellist.multitype;

/** A layout manager that keeps floating-tab child references of floors. */
public interface IChildViewRefCollector {
    void saveFloatTabReference(IFloorUI.ChildViewRef childViewRef);
}
