package com.weltetia.common.tn.list.sticky;

/**
 * The view that hosts a list's sticky header, told as the header comes and goes: c and b when a header is
 * attached (in that order), a when it is detached.
 */
public interface IHeaderHost {
    void a();

    void b();

    void c();
}
