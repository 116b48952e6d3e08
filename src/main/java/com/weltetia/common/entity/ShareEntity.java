package com.weltetia.common.entity;

/**
 * What a jump shares: title, content, link, avatar and the report value.
 */
public class ShareEntity {
    public String title;
    public String content;
    public String url;
    public String avatar;
    public String srv;
}
