package com.qf.jiamenkou.base;

/**
 * 描述: 字典常量
 */
public class DictConfig {
    public static final int SUCCESS_CODE = 200; //请求成功
}
