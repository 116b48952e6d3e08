package com.weltetia.jdsdk.auraSetting;

public class AuraBundleInfos {
}
