// Stand-in for the security SDK's table that maps a collection task name to the id the app's
// collect helper knows it by: no such table is delivered in this build, so names pass unchanged.
package com.jd.stat;

public final class CollectTaskMapper {
    private CollectTaskMapper() {
    }

    public static String map(String task) {
        return task;
    }
}
