package com.weltetia.common.entity;

import java.io.Serializable;

/**
 * The main parameters of a share: direct is the address of the image the share panel shows.
 */
public class ShareMainParams implements Serializable {
    private String direct;

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }
}
