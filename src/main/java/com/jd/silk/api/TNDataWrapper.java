package com.jd.silk.api;

public interface TNDataWrapper {
}
