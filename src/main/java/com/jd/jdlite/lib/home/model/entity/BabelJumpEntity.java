package com.jd.jdlite.lib.home.model.entity;

import com.weltetia.common.entity.JumpEntity;

/** A jump (des + params) carried by a home floor or layer. */
public class BabelJumpEntity extends JumpEntity {
}
