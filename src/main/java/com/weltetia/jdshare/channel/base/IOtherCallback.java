package com.weltetia.jdshare.channel.base;

/** A callback the share SDK hands a channel handler for results outside its own channel. */
public interface IOtherCallback {
}
