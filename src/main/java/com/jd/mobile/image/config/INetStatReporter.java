package com.jd.mobile.image.config;

import java.util.HashMap;

/**
 * The host's store for the network layer's statistic counters.
 */
public interface INetStatReporter {
    void saveStatisticData(HashMap<String, Integer> statisticData);
}
