package com.zenvevik.api;

public interface TaroBundleMeta {
}
