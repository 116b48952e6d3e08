package com.weltetia.app.mall.init;

import android.content.Context;

import java.util.List;

/**
 * One start-up task: the names of the tasks it needs first, and its work.
 */
public interface JDInitTask {
    List<String> dependencies();

    void init(Context context);
}
