package com.weltetia.common.recommend;

public class RecommendViewUtil {
}
