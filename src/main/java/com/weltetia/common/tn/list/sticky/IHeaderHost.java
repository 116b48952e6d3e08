package com.weltetia.common.tn.list.sticky;

/**
 * The view that shows a list's sticky header above it. StickyHeaderHelper calls c() then b() when
 * it has moved a header out of its row, and a() when the header went back to its row.
 */
public interface IHeaderHost {
    void a();

    void b();

    void c();
}
