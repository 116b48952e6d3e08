package com.weltetia.jdsdk.network.toolbox;

public class HttpResponse {
}
