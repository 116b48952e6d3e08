package com.jd.stat.common.utils;

public final class StatInfo {
}
