/*
 * Builds and serves the in-memory list of smile entries kept in SmileCache. getSmileBeans returns
 * a sorted copy of the cache and falls back to initCache when the cache is null or empty.
 * initCache chains three RouterUtil.getString lookups for the JSON file path, the directory path
 * and a base path, each started from the previous callback. It then parses the JSON and fills the
 * cache only with entries whose files exist. Both methods sort a copy with SmileComparator and
 * return it as a CopyOnWriteArrayList.
 */
package com.weltetia.app.mall.bundle.smile.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.PathCheck;

import com.weltetia.app.mall.bundle.smile.model.SmileBean;
import com.weltetia.app.mall.bundle.smile.model.SmileJsonEntity;
import com.weltetia.common.unification.router.CallBackWithReturnListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmileUtils {

    public static final String TAG = "SmileUtils";

    /**
     * 判断本地缓存的文件是否存在
     */
    public static boolean isFileExist(String filePath) {
        if (filePath != null) {
            return PathCheck.exists(filePath);
        } else {
            return false;
        }
    }

    public static void clear() {
        SmileCache.clear();
    }


    public static List<SmileBean> getSmileBeans(Context context) {
        List<SmileBean> beans = SmileCache.getSmileBeans();
        if (beans == null || beans.isEmpty()) {
            // A missing or empty cache triggers a reload from the JSON file.
            beans = SmileUtils.initCache(context);
        } else {
            try {
                // Sorting works on a copy, so the cache's own list keeps its order; if sorting
                // throws, the unsorted cache list is returned.
                List<SmileBean> tmp = new ArrayList<>(beans);
                Collections.sort(tmp, new SmileComparator());
                beans = new CopyOnWriteArrayList<>(tmp);
            } catch (Exception e) {
            }
        }
        return beans;
    }

    /**
     * 读取本地缓存json文件并初始化内存缓存
     */
    public synchronized static List<SmileBean> initCache(final Context context) {

        // Each lookup starts inside the previous one's onComplete(Object), so all three values are
        // present only in the innermost callback; errors and the no-argument onComplete do
        // nothing, leaving the cache untouched.
        RouterUtil.getString(context, "smileFile", new CallBackWithReturnListener() {
            @Override
            public void onError(int i) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onComplete(final Object smileFile) {
                final String jsonPath = (String) smileFile;
                RouterUtil.getString(context, "smileDirectorypath", new CallBackWithReturnListener() {
                    @Override
                    public void onError(int i) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onComplete(final Object smileDirectorypath) {
                        final String smileDirectoryPath = (String) smileDirectorypath;
                        RouterUtil.getString(context, "", new CallBackWithReturnListener() {
                            @Override
                            public void onError(int i) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onComplete(Object basePath) {
                                String mBasePath = (String) basePath;
                                try {
                                    // All three values must be non-empty before the file is read;
                                    // otherwise the cache is not changed.
                                    if (!TextUtils.isEmpty(jsonPath) && !TextUtils.isEmpty(smileDirectoryPath) && !TextUtils.isEmpty(mBasePath)) {
                                        FileInputStream fis = new FileInputStream(jsonPath);
                                        StringBuilder sb = new StringBuilder();
                                        // The file is decoded as UTF-8, and its lines are joined
                                        // without line breaks before parsing.
                                        BufferedReader br = new BufferedReader(new InputStreamReader(fis, "utf-8"));
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            sb.append(line);
                                        }
                                        String json = sb.toString();
                                        SmileJsonEntity resucCache = (SmileJsonEntity) GsonFactory.getInstance().formJson(json, SmileJsonEntity.class);
                                        // Only a non-empty data.list replaces the cache, which is
                                        // cleared first so a reload does not duplicate entries.
                                        if (resucCache != null && resucCache.data != null && resucCache.data.list != null && !resucCache.data.list.isEmpty()
                                                ) {
                                            SmileCache.clear();
                                            for (SmileBean smileBean: resucCache.data.list) {
                                                smileBean.name = smileBean.filePrefixName + "." + smileBean.fileExtName;
                                                // The base path is prepended with no separator: base
                                                // "/s/", prefix "a1" and extension "png" give name
                                                // "a1.png" and path "/s/a1.png".
                                                smileBean.path = mBasePath + smileBean.name;
                                                if (isFileExist(smileBean.path)) {
                                                    smileBean.directoryPath = smileDirectoryPath;
                                                    smileBean.desclocal = smileBean.desc.zh_CN;
                                                    SmileCache.add(smileBean);
                                                } else {
                                                    // The loop stops at the first entry whose file is
                                                    // missing, so no later entries are added.
                                                    break;
                                                }
                                            }
                                            // A partial load is discarded: with ten entries and
                                            // the fourth file missing, the cache holds three, and
                                            // since 3 != 10 the cache is cleared and the stored
                                            // smileFile value removed.
                                            if (resucCache.data.list.size() != SmileCache.getSmileBeans().size()) {
                                                SmileUtils.clear();
                                                RouterUtil.removeShare(context, "smileFile");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading, parsing or filling is swallowed,
                                    // and the cache keeps whatever was added before it.
                                    e.toString();
                                }

                            }
                        });
                    }
                });


            }
        });

        // The result is read from SmileCache right after the lookups are requested, so it holds
        // what the cache contains once RouterUtil.getString returns; null or empty lists come back
        // unsorted.
        List<SmileBean> beans = SmileCache.getSmileBeans();
        if (beans != null && !beans.isEmpty()) {
            try {
                List<SmileBean> tmp = new ArrayList<>(beans);
                Collections.sort(tmp, new SmileComparator());
                beans = new CopyOnWriteArrayList<>(tmp);
            } catch (Exception e) {
            }
        }
        return beans;
    }


}
