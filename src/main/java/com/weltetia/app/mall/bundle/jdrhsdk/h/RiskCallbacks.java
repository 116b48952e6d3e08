/*
 * Abstract holder for a static AtomicInteger counter shared by all instances, a per-instance flags
 * value, and callback interfaces: OnErrorCallback receives a ResponseHolder, OnResultCallback
 * receives a RiskException, and both, like Token, extend the empty Callback2.
 */
package com.weltetia.app.mall.bundle.jdrhsdk.h;

import java.util.concurrent.atomic.AtomicInteger;

import com.weltetia.app.mall.bundle.jdrhsdk.net.RiskException;

import http.ResponseHolder;

public abstract class RiskCallbacks
{
  public static final AtomicInteger counter = new AtomicInteger(0);
  public int flags;

  public interface OnErrorCallback extends RiskCallbacks.Callback2
  {
    void onError(ResponseHolder paramResponseHolder);
  }

  public interface OnResultCallback extends RiskCallbacks.Callback2
  {
    void onResult(RiskException paramInteractionModule);
  }

  public interface Callback2
  {
  }

  public interface Token extends RiskCallbacks.Callback2
  {
  }
}
