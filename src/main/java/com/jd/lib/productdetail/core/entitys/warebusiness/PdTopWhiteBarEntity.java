package com.jd.lib.productdetail.core.entitys.warebusiness;

import com.jd.lib.productdetail.core.entitys.PdWhiteBarNewUser;

/** What the white-bar layer opens with: its type and the new-user guide. */
public class PdTopWhiteBarEntity {
    public int type;
    public PdWhiteBarNewUser btGuid;
}
