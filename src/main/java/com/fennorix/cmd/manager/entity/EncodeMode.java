/*
 * Lists the short-message encodings with the number each puts in the CCTXA encoding field: NUMBER
 * 1, CHINESE_CHAR 0, MIX 2.
 */
package com.fennorix.cmd.manager.entity;

/**
 * 短报文编码方式（CCTXA的电文编码字段）
 */
public enum EncodeMode {
    /**
     * 代码
     */
    NUMBER(1),
    /**
     * 汉字
     */
    CHINESE_CHAR(0),
    /**
     * 混发: doParseBDMessage reads 2 as the hex form that getSMSCmdBDV21 writes.
     */
    MIX(2);

    EncodeMode(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
