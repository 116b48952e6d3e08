package com.zenvevik.api.binding;

public interface TaroCaughtExceptionBinding {
}
