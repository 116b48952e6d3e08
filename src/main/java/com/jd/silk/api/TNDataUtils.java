package com.jd.silk.api;

public final class TNDataUtils {
}
