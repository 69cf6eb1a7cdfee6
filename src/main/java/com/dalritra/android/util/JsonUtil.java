/*
 * Converts objects to JSON text and back with fastjson; getObject returns null for null, empty or
 * whitespace-only input without calling the parser.
 */
package com.dalritra.android.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON与对象互转（fastjson，按属性名对应）
 */
public class JsonUtil {

    /**
     * 对象转JSON字符串
     */
    public static String getJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * JSON字符串转对象，json为空时返回null
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
