package com.weltetia.jdsdk.utils;

public class JSONObjectProxy {
}
