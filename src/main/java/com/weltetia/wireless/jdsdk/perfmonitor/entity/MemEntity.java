package com.weltetia.wireless.jdsdk.perfmonitor.entity;

/**
 * One memory reading: the device's total and free memory and the memory the app's heap uses, in bytes.
 */
public class MemEntity {
    public long total;
    public long free;
    public long app;
}
