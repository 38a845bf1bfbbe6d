package com.obvazo.fastvpn.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JsonUtils {

    // null when the text is not a JSON array of cls
    public static <T> List<T> stringToListBean(String json, Class<T> cls) {
        try {
            // Any parse exception comes back as null, so callers must check for null instead of
            // catching.
            return JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
