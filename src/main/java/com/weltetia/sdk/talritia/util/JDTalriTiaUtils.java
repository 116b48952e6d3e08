package com.weltetia.sdk.talritia.util;

public class JDTalriTiaUtils {
}
