package com.jd.security.norbelor.core.base.node;

/**
 * One place a value can be read from and written back to (a NodeSource asks its nodes in order).
 */
public interface INode<T> {

    T get();

    void set(T value);
}
