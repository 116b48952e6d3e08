/*
 * Thin static layer over SearchHistoryTable that lists, deletes and saves search history entries,
 * plus one config-driven flag. Each call goes straight to the table with no caching of its own.
 */
package com.weltetia.common.search.utils;

import android.text.TextUtils;

import com.weltetia.common.database.table.SearchHistoryTable;
import com.weltetia.common.entity.SearchHistory;

import config.ConfigSwitch;

import java.util.List;

public class SearchHistoryUtils {
    /**
     * True exactly when ConfigSwitch.matchesConfig returns false for these arguments; callers see
     * the negation.
     */
    public static boolean isDowngradeSynHistory() {
        return !ConfigSwitch.matchesConfig("JDSearch","switchHistorySyncDegrade1322","switchHistorySyncDegrade1322","0","1");
    }

    public static void deleteAllHistory(String traceId) {
        SearchHistoryTable.deleteAllHistory();
    }

    public static void deleteHistory(SearchHistory history,String traceId) {
        SearchHistoryTable.deleteHistory(history);
    }

    public static List<SearchHistory> getSearchHistoryList(String traceId) {
        return SearchHistoryTable.getAllSearchHistory();
    }

    /**
     * A null entry, or one whose word is null or empty, returns without writing. Otherwise word,
     * tag, tag list, type and cid go to the table as separate arguments.
     */
    public static void saveSearchHistory(SearchHistory searchHistory,String traceId) {
        if(searchHistory == null){
            return;
        }
        if(TextUtils.isEmpty(searchHistory.getWord())){
            return;
        }

        SearchHistoryTable.saveSearchHistory(searchHistory.getWord(), searchHistory.getTag(), searchHistory.getTaglist(), searchHistory.getType(), searchHistory.getCid());
    }
}
