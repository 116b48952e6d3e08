package com.zenvevik.thirdparty.jni;

public class HybridData {
}
