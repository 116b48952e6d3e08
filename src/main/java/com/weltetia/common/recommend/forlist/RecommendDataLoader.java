package com.weltetia.common.recommend.forlist;

/** Paging state of a recommend feed: the page asked for last and whether a request is out. */
public class RecommendDataLoader {
    public volatile boolean isLoading;
    /** False once a page came back empty. */
    public volatile boolean hasMore = true;
    private int pageNo;

    public int getPageNo() {
        return pageNo;
    }

    /** The next request asks for page pageNo. */
    public synchronized void setPageNo(int pageNo) {
        this.pageNo = Math.max(pageNo - 1, 0);
    }

    /** Marks a request of the next page as out and returns its number. */
    public synchronized int startNextPage() {
        isLoading = true;
        return ++pageNo;
    }

    /** A failed page is asked for again next time. */
    public synchronized void pageFailed() {
        isLoading = false;
        if (pageNo > 0) {
            pageNo--;
        }
    }

    public synchronized void reset() {
        isLoading = false;
        hasMore = true;
        pageNo = 0;
    }
}
