package com.jd.lib.cashier.sdk.core.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The tracking data of a pop: the order and user it is about, and for each button a map with
 * "eventId" and "jsonParam".
 */
public class PopBusinessMap implements Serializable {

    private static final long serialVersionUID = 1L;

    public String orderId;

    public String user_pin;

    public Map<String, Object> cancelButtonMTA;

    public Map<String, Object> confirmButtonMTA;
}
