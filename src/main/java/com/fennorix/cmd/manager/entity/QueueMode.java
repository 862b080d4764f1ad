/*
 * Gives the queueing choice that travels in Message.arg1: NONE as 0, TAIL as 1.
 */
package com.fennorix.cmd.manager.entity;

/**
 * 指令排队方式，随Message.arg1发送
 */
public enum QueueMode {
    /**
     * 不排队
     */
    NONE(0),
    /**
     * 排在队尾
     */
    TAIL(1);

    QueueMode(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
