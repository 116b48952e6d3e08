package com.jd.taronative.base;

public class TNContext {
}
