package com.weltetia.common.recommend;

import com.weltetia.common.recommend.entity.ExpoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposure reports of the recommend feed waiting to be sent; each report is kept once however
 * often its row is bound.
 */
public class ExpoDataStore {
    private final List<ExpoData> datas = new ArrayList<>();
    private int from;

    public void putExoJsonData(int from, ExpoData expoData) {
        putExpoJsonData(expoData, null, from, -1);
    }

    public synchronized void putExpoJsonData(ExpoData expoData, String key, int from, int pos) {
        if (expoData == null || datas.contains(expoData)) {
            return;
        }
        this.from = from;
        datas.add(expoData);
    }

    public synchronized boolean isEmpty() {
        return datas.isEmpty();
    }

    public int getFrom() {
        return from;
    }

    /** Hands out the waiting reports and empties the store. */
    public synchronized List<ExpoData> takeAll() {
        List<ExpoData> list = new ArrayList<>(datas);
        datas.clear();
        return list;
    }

    public synchronized void clear() {
        datas.clear();
    }
}
