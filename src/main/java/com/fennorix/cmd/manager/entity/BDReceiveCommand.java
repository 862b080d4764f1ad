/*
 * Lists the commands received from the Beidou SDK. Each constant carries a numeric "what" code in
 * the 0x0001xxxx range, the command name and a description. getCommandByWhat turns a code back
 * into its constant. The description has no getter.
 */
package com.fennorix.cmd.manager.entity;

/**
 * 北斗sdk收取的命令
 */
public enum BDReceiveCommand {
    /**
     * 接收回执信息（BDFKI）
     */
    BDFKI(0x00010001, "BDFKI", "接收回执信息"),
    /**
     * 北斗定位信息（BDDWR）
     */
    BDDWR(0x00010002, "BDDWR", "接收北斗定位"),
    /**
     * 北斗通信消息（BDTXR）
     */
    BDTXR(0x00010003, "BDTXR", "接收通信信息"),
    /**
     * 北斗卡信息（BDICI）
     */
    BDICI(0x00010004, "BDICI", "接收卡信息"),
    /**
     * 北斗位置报告（BDWAA）
     */
    BDWAA(0x00010005, "BDWAA", "接收位置报告1"),

    /**
     * 北斗位置报告（BDWBA）
     */
    BDWBA(0x00010006, "BDWBA", "接收位置报告2"),

    /**
     * 北斗波束信息（BDBSI）
     */
    BDBSI(0x00010007, "BDBSI", "接收波束信息"),

    /**
     * 北斗管信信息（BDGXM）
     */
    BDGXM(0x00010008, "BDGXM", "接收管信信息"),

    /**
     * 北斗超时
     */
    BDTIMEOUT(0x00010009, "BDTIMEOUT", "北斗超时");

    BDReceiveCommand(int what, String cmd, String desc) {
        this.what = what;
        this.cmd = cmd;
        this.desc = desc;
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

    public int getWhat() {
        return what;
    }

    /**
     * Compares the code against each constant in turn and returns null when none matches. For
     * example, 0x00010003 gives BDTXR, while 0x00020003, a send-side code, gives null.
     */
    public static BDReceiveCommand getCommandByWhat(int what) {
        BDReceiveCommand bdCommand = null;
        if (what == BDFKI.getWhat()) {
            bdCommand = BDFKI;
        } else if (what == BDDWR.getWhat()) {
            bdCommand = BDDWR;
        } else if (what == BDTXR.getWhat()) {
            bdCommand = BDTXR;
        } else if (what == BDICI.getWhat()) {
            bdCommand = BDICI;
        } else if (what == BDWAA.getWhat()) {
            bdCommand = BDWAA;
        } else if (what == BDWBA.getWhat()) {
            bdCommand = BDWBA;
        } else if (what == BDBSI.getWhat()) {
            bdCommand = BDBSI;
        } else if (what == BDGXM.getWhat()) {
            bdCommand = BDGXM;
        } else if (what == BDTIMEOUT.getWhat()) {
            bdCommand = BDTIMEOUT;
        }
        return bdCommand;
    }
}
