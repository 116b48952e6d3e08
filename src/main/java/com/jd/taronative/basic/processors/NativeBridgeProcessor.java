package com.jd.taronative.basic.processors;

public class NativeBridgeProcessor {
}
