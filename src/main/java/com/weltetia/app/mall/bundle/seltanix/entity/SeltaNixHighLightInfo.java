package com.weltetia.app.mall.bundle.seltanix.entity;

public class SeltaNixHighLightInfo {
}
