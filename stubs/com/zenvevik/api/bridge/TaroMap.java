package com.zenvevik.api.bridge;

public interface TaroMap {
}
