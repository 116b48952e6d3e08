package com.weltetia.app.mall.bundle.joyworkerplugin.utils;

public class FendaNiaException {
}
