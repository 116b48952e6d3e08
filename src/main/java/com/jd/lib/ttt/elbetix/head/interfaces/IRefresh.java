package com.jd.lib.ttt.elbetix.head.interfaces;

/** Told of a new value. */
public interface IRefresh<T> {
    void refresh(T t);
}
