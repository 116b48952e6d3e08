package com.weltetia.jdsdk.utils;

import java.util.HashMap;

/**
 * Parameters of a web page to open: the entry named by "urlAction" (usually "to") holds its URL.
 */
public class URLParamMap extends HashMap<String, String> {
}
