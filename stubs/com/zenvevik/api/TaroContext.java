package com.zenvevik.api;

public class TaroContext {
}
