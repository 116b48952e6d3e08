package com.zenvevik.api.module;

public abstract class TaroModule {
}
