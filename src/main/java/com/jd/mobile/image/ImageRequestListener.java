package com.jd.mobile.image;

public interface ImageRequestListener {
}
