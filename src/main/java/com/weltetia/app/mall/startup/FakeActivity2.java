package com.weltetia.app.mall.startup;

/** The state of the fake launch page; ProcInitTask reads it before reporting a fake launch. */
public final class FakeActivity2 {
    public static int state;
}
