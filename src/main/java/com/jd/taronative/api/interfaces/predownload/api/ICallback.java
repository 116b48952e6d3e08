package com.jd.taronative.api.interfaces.predownload.api;

public interface ICallback {
}
