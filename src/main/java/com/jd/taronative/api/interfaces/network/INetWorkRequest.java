package com.jd.taronative.api.interfaces.network;

public interface INetWorkRequest {
}
