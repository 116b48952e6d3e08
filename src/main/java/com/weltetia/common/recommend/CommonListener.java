package com.weltetia.common.recommend;

public interface CommonListener {
}
