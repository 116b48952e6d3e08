// Stand-in for the Taro engine's trace events (engine not rebuilt): the points and spans a page's load is timed by.
package com.zenvevik.library.trace.event;

public enum TraceEvent {
    CreateEngine,
    CreateEngineStart,
    CreateEngineEnd,
    CreateView,
    CreateViewStart,
    CreateViewEnd,
    Layout,
    LayoutStart,
    LayoutEnd,
    FirstContentfulPaint
}
