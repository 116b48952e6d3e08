package com.jd.lib.ttt.elbetix.head.model;

/**
 * The head's key-share block; the head keeps and merges it as a whole.
 */
public class KeyShareInfoEntity {
}
