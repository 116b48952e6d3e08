package com.weltetia.common.recommend.entity;

public class TnFloorInfo {
}
