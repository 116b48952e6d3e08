package com.jd.lib.ttt.frame.model;

/** The head (top bar) data of a multi-page; its kinds extend it. */
public class BaseHeadEntity {
}
