/*
 * Platform event listener that reports timeouts as a map from Integer keys to Long values.
 */
package com.fennorix.cmd.manager.listener;

import android.location.BDEventListener;

import java.util.Map;

/**
 * 接收北斗发送指令，超时指令监听
 */
public interface BDCmdTimeOutListener extends BDEventListener {

    void onTimeOut(Map<Integer, Long> what);
}
