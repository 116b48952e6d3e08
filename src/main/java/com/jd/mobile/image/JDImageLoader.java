package com.jd.mobile.image;

public class JDImageLoader {
}
