/*
 * Lists the commands sent to the Beidou side, plus two service-level requests. Each constant has a
 * "what" code in the 0x0002xxxx range, a name and a description. get$Cmd returns the name with a
 * "$" prefix, which BDNALCmd.toCmdString uses to start its sentence. getCommandByWhat maps a code
 * back to its constant.
 */
package com.fennorix.cmd.manager.entity;

/**
 * 北斗发送的命令
 */
public enum BDSendCommand {
    /**
     * 发送读卡信息
     */
    CCICA(0x00020001, "CCICA", "发送读卡信息"),
    /**
     * 发送北斗定位（CCDWA）
     */
    CCDWA(0x00020002, "CCDWA", "发送北斗定位"),
    /**
     * CCWAA（发送位置报告1）
     */
    CCWAA(0x00020003, "CCWAA", "发送位置报告1"),
    /**
     * CCWBA（发送位置报告2）
     */
    CCWBA(0x00020004, "CCWBA", "发送位置报告2"),
    /**
     * 发送短报文CCTXA
     */
    CCTXA(0x00020005, "CCTXA", "发送短报文"),
    /**
     * 设置/发送读取管信
     */
    CCGXM(0x00020006, "CCGXM", "设置/发送读取管信"),
    /**
     * 发送RMO命令
     */
    CCRMO(0x00020007, "CCRMO", "发送RMO命令"),

    /**
     * 接收客户端Messenger
     */
    RECEIVE_MESSENGER(0x00020008, "RECEIVE_MESSENGER", "从客户端接收Messenger"),

    /**
     * 发送卡的信息
     */
    SEND_CARD_REQ(0x00020009, "SEND_CARD_REQ", "发送卡的信息"),
    /**
     * BDNAC(发送路线指令)
     */
    BDNAC(0x00020010, "BDNAC", "发送路线指令"),
    /**
     * 发送北斗指令导航（BDNAL）
     */
    BDNAL(0x00020011, "BDNAL", "发送指令导航"),

    /**
     * This semicolon ends the constant list after the trailing comma on BDNAL.
     */
    ;

    /**
     * The codes are hexadecimal, so BDNAC's 0x00020010 comes after 0x00020009 and skips the values
     * in between.
     */
    BDSendCommand(int what, String cmd, String desc) {
        this.cmd = cmd;
        this.desc = desc;
        this.what = what;
    }

    /**
     * 任务ID
     */
    private int what;
    /**
     * 命令
     */
    private String cmd;
    /**
     * 命令描述
     */
    private String desc;

    public String getCmd() {
        return cmd;
    }

    /**
     * For example, BDNAL yields "$BDNAL".
     */
    public String get$Cmd() {
        return "$" + cmd;
    }

    public int getWhat() {
        return what;
    }

    /**
     * Checks all eleven constants in order and returns null for any other code, including every
     * receive-side code.
     */
    public static BDSendCommand getCommandByWhat(int what) {
        BDSendCommand bdCommand = null;
        if (what == CCICA.getWhat()) {
            bdCommand = CCICA;
        } else if (what == CCDWA.getWhat()) {
            bdCommand = CCDWA;
        } else if (what == CCWAA.getWhat()) {
            bdCommand = CCWAA;
        } else if (what == CCWBA.getWhat()) {
            bdCommand = CCWBA;
        } else if (what == CCTXA.getWhat()) {
            bdCommand = CCTXA;
        } else if (what == CCGXM.getWhat()) {
            bdCommand = CCGXM;
        } else if (what == CCRMO.getWhat()) {
            bdCommand = CCRMO;
        } else if (what == RECEIVE_MESSENGER.getWhat()) {
            bdCommand = RECEIVE_MESSENGER;
        } else if (what == SEND_CARD_REQ.getWhat()) {
            bdCommand = SEND_CARD_REQ;
        }else if (what == BDNAC.getWhat()) {
            bdCommand = BDNAC;
        }else if (what == BDNAL.getWhat()) {
            bdCommand = BDNAL;
        }
        return bdCommand;
    }
}
