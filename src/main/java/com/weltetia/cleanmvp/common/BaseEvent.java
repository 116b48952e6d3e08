package com.weltetia.cleanmvp.common;

public class BaseEvent {
}
