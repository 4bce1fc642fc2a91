package com.qf.jiamenkou.adapter;

/**
 * 搜索提示的适配器（地图页只声明了这个字段）
 */
public class SearchAdapter {
}
