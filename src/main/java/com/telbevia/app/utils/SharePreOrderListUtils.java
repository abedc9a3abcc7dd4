package com.telbevia.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevia.app.ui.entity.SchoolEntity;

import java.util.List;

/**
 * Keeps the last fetched school list as JSON, so the search key can filter it offline.
 */
public class SharePreOrderListUtils {

    public static void setData(String tag, List<?> list) {
        SharedCacheUtils.put(tag, new Gson().toJson(list));
    }

    /**
     * Returns null when nothing is stored under the tag.
     */
    public static List<SchoolEntity> getDataList(String tag) {
        String json = SharedCacheUtils.get(tag, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<SchoolEntity>>() {
        }.getType());
    }

    public static void clearData(String tag) {
        SharedCacheUtils.put(tag, "");
    }
}
