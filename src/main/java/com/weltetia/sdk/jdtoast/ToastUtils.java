package com.weltetia.sdk.jdtoast;

public class ToastUtils {
}
