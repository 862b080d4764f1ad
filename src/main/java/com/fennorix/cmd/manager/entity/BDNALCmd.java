/*
 * Holds one navigation instruction: an id, its position and total in a sequence, and a flat array
 * of coordinate strings taken in pairs. toCmdString joins these into a comma-separated sentence
 * that starts with the BDNAL "$" name from BDSendCommand, and setValueByCmd parses such a sentence
 * back into the fields. The two methods use the same field order: name, id, number, total, pair
 * count, then the values. printlnLog writes the current fields to the Android log.
 */
package com.fennorix.cmd.manager.entity;

import android.text.TextUtils;
import android.util.Log;

/**
 * 发送北斗指令导航（BDNAL）
 */
public class BDNALCmd {

    //导航id
    private String navId;
    //当前指令序号
    private int cmdNum;
    //当前指令总序号
    private int cmdTotal;
    //当前经纬度坐标信息
    private String[] lonlatArr;

    public BDNALCmd() {

    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public int getCmdNum() {
        return cmdNum;
    }

    public void setCmdNum(int cmdNum) {
        this.cmdNum = cmdNum;
    }

    public int getCmdTotal() {
        return cmdTotal;
    }

    public void setCmdTotal(int cmdTotal) {
        this.cmdTotal = cmdTotal;
    }

    public String[] getLonlatArr() {
        return lonlatArr;
    }

    public void setLonlatArr(String[] lonlatArr) {
        this.lonlatArr = lonlatArr;
    }

    /**
     * 转换为BDNAL指令
     */
    public String toCmdString() {
        StringBuilder builder = new StringBuilder();
        //构造发送指令
        builder.append(BDSendCommand.BDNAL.get$Cmd())
                .append(",")
                .append(navId)
                .append(",")
                .append(cmdNum)
                .append(",")
                .append(cmdTotal)
                .append(",");
        String[] bdLonLatArr = getLonlatArr();
        // With a null or empty array, the output stops after the total with a trailing comma and
        // has no count field, for example "$BDNAL,id,1,3,".
        if (bdLonLatArr != null && bdLonLatArr.length != 0) {
            // The pair count is the array length divided by two. With an odd length it rounds
            // down: 5 values give a count of 2, but all 5 values are still written.
            builder.append(bdLonLatArr.length / 2)
                    .append(",");
            for (int j = 0; j < bdLonLatArr.length; j++) {
                builder.append(bdLonLatArr[j]);
                // This leaves out the separator after the last value, so the sentence has no
                // trailing comma.
                if (j != bdLonLatArr.length - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 根据指令设置值
     *
     * @param cmd 指令字符串
     */
    public void setValueByCmd(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        // split drops trailing empty fields, so a sentence that ends in commas yields fewer
        // elements.
        String[] cmdArr = cmd.split(",");
        // Five fields (indexes 0 to 4) are needed. Shorter input leaves every field unchanged.
        // Field 0, the command name, is not checked or stored.
        if (cmdArr.length > 4) {
            setNavId(cmdArr[1]);
            // An empty field or one holding non-digit characters becomes 0 instead of failing.
            setCmdNum(Integer.valueOf(!TextUtils.isEmpty(cmdArr[2]) && TextUtils.isDigitsOnly(cmdArr[2]) ? cmdArr[2] : "0"));
            // isDigitsOnly rejects a minus sign, so negative numbers become 0. A digit string
            // beyond the int range still makes Integer.valueOf throw NumberFormatException.
            setCmdTotal(Integer.valueOf(!TextUtils.isEmpty(cmdArr[3]) && TextUtils.isDigitsOnly(cmdArr[3]) ? cmdArr[3] : "0"));
            int ltCount = Integer.valueOf(!TextUtils.isEmpty(cmdArr[4]) && TextUtils.isDigitsOnly(cmdArr[4]) ? cmdArr[4] : "0");
            // The declared count is capped at the number of pairs present. For
            // "$BDNAL,a,1,2,3,x1,y1,x2,y2" there are 9 fields, so (9-5)/2 = 2, and min(3, 2) gives
            // 2 pairs, or 4 values copied. Values beyond the count are ignored.
            ltCount = Math.min(ltCount, (cmdArr.length - 5) / 2);
            String[] posArr = new String[ltCount * 2];
            for (int i = 0; i < (ltCount * 2); i++) {
                // Coordinate values start right after the count field at index 4.
                posArr[i] = cmdArr[i + 5];
            }
            setLonlatArr(posArr);
        }
    }

    /**
     * 指令打印
     */
    public void printlnLog() {
        StringBuilder sb = new StringBuilder();
        sb.append("lineId = " + getNavId());
        sb.append(",");
        sb.append("cmdNum =").append(getCmdNum());
        // No separator is written between the number and total entries, so they run together in
        // the log line.
        sb.append("setCmdTotal =").append(getCmdTotal());
        sb.append("getLonlatArr = ");
        String[] bdLonLatArr = getLonlatArr();
        if (bdLonLatArr != null && bdLonLatArr.length > 0) {
            for (int j = 0; j < bdLonLatArr.length; j++) {
                sb.append(bdLonLatArr[j]).append(",");
            }
        }
        Log.i("BDNALCmd", "===========>" + sb.toString());
    }

}
