package com.qf.jiamenkou.bean;

/**
 * 通知事件的数据类型（EventBean 50001-50004 切换列表页签，不带数据）
 */
public class NotificationBean {
}
