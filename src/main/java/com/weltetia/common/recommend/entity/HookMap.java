package com.weltetia.common.recommend.entity;

/**
 * Guide shown once the user has scrolled to the num-th card (1-based); 0 turns it off.
 */
public class HookMap {
    public int num;
}
