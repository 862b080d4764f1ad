/*
 * Stand-in for the BD terminal's framework class android.location.BDMessageInfo, which no registry serves:
 * only what this library calls.
 */
package android.location;

import java.io.Serializable;

public class BDMessageInfo implements Serializable {
    private String mUserAddress;
    private int msgCharset;
    private int msgType;
    private String mSendTime;
    private byte[] message;

    public String getmUserAddress() {
        return mUserAddress;
    }

    public void setmUserAddress(String mUserAddress) {
        this.mUserAddress = mUserAddress;
    }

    public int getMsgCharset() {
        return msgCharset;
    }

    public void setMsgCharset(int msgCharset) {
        this.msgCharset = msgCharset;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setmSendTime(String mSendTime) {
        this.mSendTime = mSendTime;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }
}
