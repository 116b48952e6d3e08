package com.weltetia.jdsdk.config;

public class Configuration {
}
