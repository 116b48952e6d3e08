package com.jd.lib.ttt.frame.model;

public class MultiPageEntity {
}
