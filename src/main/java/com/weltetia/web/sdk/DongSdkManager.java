package com.weltetia.web.sdk;

public class DongSdkManager {
}
