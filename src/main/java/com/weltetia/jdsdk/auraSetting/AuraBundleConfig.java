package com.weltetia.jdsdk.auraSetting;

public class AuraBundleConfig {
}
