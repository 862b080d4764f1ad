/*
 * Stand-in for the BD terminal's framework class android.location.CardInfo, which no registry serves:
 * only what this library calls.
 */
package android.location;

public class CardInfo {
    private String cardAddress;
    private String serialNum;
    private String broadCastAddress;
    private String cardType;
    private int sericeFeq;
    private int commLevel;
    private String checkEncryption;
    private int subordinatesNum;

    public String getCardAddress() {
        return cardAddress;
    }

    public void setCardAddress(String cardAddress) {
        this.cardAddress = cardAddress;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setBroadCastAddress(String broadCastAddress) {
        this.broadCastAddress = broadCastAddress;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public int getSericeFeq() {
        return sericeFeq;
    }

    public void setSericeFeq(int sericeFeq) {
        this.sericeFeq = sericeFeq;
    }

    public int getCommLevel() {
        return commLevel;
    }

    public void setCommLevel(int commLevel) {
        this.commLevel = commLevel;
    }

    public void setCheckEncryption(String checkEncryption) {
        this.checkEncryption = checkEncryption;
    }

    public void setSubordinatesNum(int subordinatesNum) {
        this.subordinatesNum = subordinatesNum;
    }
}
