/*
 * String constants shared by the manager: a service intent action, a broadcast action, and key
 * names for stored send parameters and for received commands and their length.
 */
package com.fennorix.cmd.manager.helper;

public class BDConstants {
    public static final String BD_MANAGER_SERVICE_ACTION = "com.bd.conn.protocol.BDManagerService";

    /**
     * 存储发送北斗命令的参数
     */
    public static final String BD_SEND_PARAM = "bd_send_param";

    /**
     * 存储北斗接收到的命令
     */
    public static final String BD_RECEIVE_CMD = "bd_receive_cmd";

    /**
     * 存储北斗接收到的命令的长度
     */
    public static final String BD_RECEIVE_CMD_LEN = "bd_receive_cmd_len";

    /**
     * 广播相关
     */
    public static final String BD_MESSAGE_BROAD_ACTION = "com.bd.message.action.BROAD";

    public static final String BDRDSS_MESSAGE = "bdrdss_message";
}
