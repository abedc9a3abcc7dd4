/*
 * Serialises the logged-in user and the factory entity with Gson into SharedCacheUtils under two
 * Constant keys. Each getter parses a new object on every call, so changes to a returned entity
 * persist only once it is passed back to a cache method. A key that is missing or holds an empty
 * string both read as null.
 */
package com.telbevia.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telbevia.app.Constant;
import com.telbevia.app.ui.entity.FactoryEntity;
import com.telbevia.app.ui.entity.UserInfoEntity;

/**
 * The logged-in user and the school's factory, cached as JSON.
 */
public class UserInfoUtils {

    public static void cacheUserInfo(UserInfoEntity userInfoEntity) {
        SharedCacheUtils.put(Constant.USER_INFO_TAG, new Gson().toJson(userInfoEntity));
    }

    /**
     * Returns null when nobody is logged in.
     */
    public static UserInfoEntity getUserInfo() {
        String json = SharedCacheUtils.get(Constant.USER_INFO_TAG, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The result is a fresh object. Editing it does not touch the cache.
        return new Gson().fromJson(json, UserInfoEntity.class);
    }

    public static void clearUserInfo() {
        // An empty string is written instead of removing the key. getUserInfo treats it like a
        // missing key and returns null.
        SharedCacheUtils.put(Constant.USER_INFO_TAG, "");
    }

    public static void cacheFactoryInfo(FactoryEntity factoryEntity) {
        SharedCacheUtils.put(Constant.FACTORY_INFO, new Gson().toJson(factoryEntity));
    }

    /**
     * Returns null until a factory has been cached.
     */
    public static FactoryEntity getFactoryInfo() {
        String json = SharedCacheUtils.get(Constant.FACTORY_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, FactoryEntity.class);
    }
}
