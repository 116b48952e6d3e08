package com.weltetia.hybrid.delegate;

public class MtaDelegate {
}
