package com.weltetia.jdsdk.mta;

public class JDMtaUtils {
}
