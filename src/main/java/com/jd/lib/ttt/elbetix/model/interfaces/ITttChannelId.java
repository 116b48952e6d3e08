package com.jd.lib.ttt.elbetix.model.interfaces;

/** A tab that belongs to a channel (its id is reported with the page). */
public interface ITttChannelId {
    String getChannelId();
}
