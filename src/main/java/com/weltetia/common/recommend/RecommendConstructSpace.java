package com.weltetia.common.recommend;

import com.weltetia.construct.ConstructSpace;

/** The construction space of the recommendation feed ("recommend"), which ConstructFactory creates. */
public class RecommendConstructSpace extends ConstructSpace {
}
