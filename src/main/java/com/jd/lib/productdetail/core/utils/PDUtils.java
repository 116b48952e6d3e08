package com.jd.lib.productdetail.core.utils;

public class PDUtils {
}
