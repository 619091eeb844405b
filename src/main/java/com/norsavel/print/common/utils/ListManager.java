package com.norsavel.print.common.utils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具
 */
public class ListManager {

    /**
     * 把一页的 bean 装进 JSONArray, 元素仍是原来的 bean 对象(ListManager2 直接把它们放进列表).
     * list 为 null 时返回空数组.
     */
    public static JSONArray getJSONArrayFromList(List<?> list) {
        List<Object> objects = new ArrayList<>();
        if (list != null) {
            objects.addAll(list);
        }
        return new JSONArray(objects);
    }
}
