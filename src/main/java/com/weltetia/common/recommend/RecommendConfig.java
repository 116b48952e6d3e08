package com.weltetia.common.recommend;

public class RecommendConfig {
}
