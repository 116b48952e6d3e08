package com.weltetia.app.util.image;

public class JDDisplayImageOptions {
}
