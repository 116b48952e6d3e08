package com.weltetia.app.mall.bundle.jdrhsdk.api;

/** What a passed risk disposal hands back. */
public class RallaViaHandleData {
}
