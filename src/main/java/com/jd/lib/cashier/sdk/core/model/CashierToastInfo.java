package com.jd.lib.cashier.sdk.core.model;

import java.io.Serializable;

/** A message the server asks the cashier to show: type "1" with a url jumps there. */
public class CashierToastInfo implements Serializable {
    public String type;
    public String title;
    public String message;
    public String contentText;
    public String url;
}
