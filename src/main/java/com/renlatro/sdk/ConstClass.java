package com.renlatro.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存插件属性
 * 
 * @version 3.0
 */
class ConstClass {

    private static final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * 获取属性
     * 
     * @param key
     *            属性名
     * @return 属性值
     */
    static Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * 设置属性
     * 
     * @param key
     *            属性名
     * @param value
     *            属性值
     */
    static void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
