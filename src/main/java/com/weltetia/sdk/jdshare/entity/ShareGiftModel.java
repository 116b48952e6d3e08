package com.weltetia.sdk.jdshare.entity;

import java.io.Serializable;

/**
 * The reward a share can earn: its title and subtitle, the text and target of its jump, and the
 * toasts shown when claiming it succeeds or fails.
 */
public class ShareGiftModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String giftTitle;
    public String giftSubTitle;
    public String jumpTitle;
    public String jump;
    public String successToast;
    public String failToast;
}
