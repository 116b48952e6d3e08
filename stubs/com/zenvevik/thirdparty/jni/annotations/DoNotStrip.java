package com.zenvevik.thirdparty.jni.annotations;

public @interface DoNotStrip {
}
