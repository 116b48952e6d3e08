package com.weltetia.hybrid.ui;

public class JDWebView {
}
