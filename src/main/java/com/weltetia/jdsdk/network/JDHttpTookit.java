package com.weltetia.jdsdk.network;

public class JDHttpTookit {
}
