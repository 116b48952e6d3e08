package com.weltetia.common.entity;

public class ShareInfo {
}

