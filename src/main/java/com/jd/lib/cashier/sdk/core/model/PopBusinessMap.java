package com.jd.lib.cashier.sdk.core.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The tracking data of a pop's buttons: for each button a map with "eventId" and "jsonParam".
 */
public class PopBusinessMap implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, Object> cancelButtonMTA;

    public Map<String, Object> confirmButtonMTA;
}
