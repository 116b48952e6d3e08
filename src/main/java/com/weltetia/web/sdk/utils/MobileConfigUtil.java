package com.weltetia.web.sdk.utils;

public class MobileConfigUtil {
}
