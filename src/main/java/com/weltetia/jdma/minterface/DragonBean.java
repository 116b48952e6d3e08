package com.weltetia.jdma.minterface;

/**
 * One timing report of the traffic-map overlay: the event, its page, the previous and current
 * time marks, and what the event concerns (h5 page type, request id, url).
 */
public class DragonBean {
    public String event_id;
    public String page_id;
    public String last_time;
    public String cur_time;
    public String h5_page_type;
    public String request_id;
    public String url;
}
