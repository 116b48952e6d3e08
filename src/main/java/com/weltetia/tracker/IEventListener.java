package com.weltetia.tracker;

public interface IEventListener {
}
