package com.jd.lib.ttt.elbetix.model;

import com.weltetia.common.entity.JumpEntity;

/** The jump of a top tab (its des, params and report data). */
public class TopJumpEntity extends JumpEntity {
}
