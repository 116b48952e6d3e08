package com.weltetia.common.recommend.entity;

/** Asks the feed to show the tip it has for the next page ("needRecomTips"). */
public class RecommendTipsEvent {
}
