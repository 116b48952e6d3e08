package com.jd.taronative.utils;

public final class TaroNativeUtils {
}
