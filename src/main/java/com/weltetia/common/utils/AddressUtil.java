package com.weltetia.common.utils;

public class AddressUtil {
}

