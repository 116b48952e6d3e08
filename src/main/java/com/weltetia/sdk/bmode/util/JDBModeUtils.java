package com.weltetia.sdk.bmode.util;

public class JDBModeUtils {
}
