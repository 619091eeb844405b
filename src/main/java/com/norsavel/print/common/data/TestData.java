/*
 * Builds a new list of fixed printer parameter lines on each call, each line holding a name and a
 * value joined by a full-width colon.
 */
package com.norsavel.print.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机参数弹窗的占位数据: 每项是一行 "参数名：参数值".
 */
public class TestData {

    public static List<String> getLists() {
        List<String> list = new ArrayList<>();
        list.add("品牌：惠普");
        list.add("型号：LaserJet");
        list.add("打印类型：黑白激光");
        list.add("最大幅面：A4");
        list.add("打印速度：20页/分钟");
        list.add("双面打印：自动");
        list.add("连接方式：USB/WiFi");
        return list;
    }
}
