/*
 * Event object passed through EventBus. Receivers branch on the int flag. message is an optional
 * typed payload that stays null until setMessage is called.
 */
package com.qf.jiamenkou.bean;

/**
 * 描述: EventBus 事件，flag 区分事件，message 携带数据
 */
public class EventBean<T> {

    private int flag;
    private T message;

    public EventBean() {
    }

    /**
     * Leaves message null, for events whose flag alone carries the meaning.
     */
    public EventBean(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }
}
