package com.weltetia.jdshare.sdk.entity;

public class ChannelItemNew {
}
