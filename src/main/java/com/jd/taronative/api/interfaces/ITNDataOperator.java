package com.jd.taronative.api.interfaces;

public interface ITNDataOperator {
}
