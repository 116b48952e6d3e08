/*
 * Keeps one shared ConstructSpace per name in a concurrent map and creates it lazily on the first
 * request. Only the recommend name ever gets a space built here, so other names return null unless
 * something was put into the public map directly.
 */
package com.weltetia.construct;

import android.text.TextUtils;

import androidx.core.text.b_2;

import com.weltetia.common.recommend.RecommendConstructSpace;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流程封装管理器
 */
public class ConstructFactory {
    /**
     * 推荐流区域
     */
    public final static String RECOMMEND_SPACE = "recommend";
    public static Map<String, ConstructSpace> spaceSet = new ConcurrentHashMap<>();

    /**
     * 是否锁定Space
     */
    public static boolean isLockSpace(){
        boolean lock = b_2.a("JDUniformRecommend", "lockSpace", "lockSpace", "0","1");
        return lock;
    }

    /**
     * 获取space方法
     */
    public static ConstructSpace getSpace(String spaceName) {
        if (TextUtils.isEmpty(spaceName)) {
            return null;
        }
        boolean lock = isLockSpace();
        if (lock) {
            // With the lock flag on, the second check inside the class lock lets only one of
            // several concurrent first callers construct the space.
            if (!spaceSet.containsKey(spaceName)) {//第一次检查
                synchronized (ConstructFactory.class) {
                    if (!spaceSet.containsKey(spaceName)) {//第二次检查
                        if (RECOMMEND_SPACE.equals(spaceName)) {
                            spaceSet.put(spaceName,new RecommendConstructSpace());
                        }
                    }
                }
            }
        } else {
            if (!spaceSet.containsKey(spaceName)) {
                if (RECOMMEND_SPACE.equals(spaceName)) {
                    spaceSet.put(spaceName,new RecommendConstructSpace());
                }
            }
        }
        // Returns null for a name that was never put into the map.
        return spaceSet.get(spaceName);
    }

}
