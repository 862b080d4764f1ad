/*
 * Stand-in for the BD terminal's framework class android.location.BDLocationReport, which no registry serves:
 * only what this library calls.
 */
package android.location;

public class BDLocationReport {
    private int msgType;
    private int reportFeq;
    private String userAddress;
    private String reportTime;
    private double latitude;
    private String latitudeDir;
    private double longitude;
    private String longitudeDir;
    private double height;
    private String heightUnit;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getReportFeq() {
        return reportFeq;
    }

    public void setReportFeq(int reportFeq) {
        this.reportFeq = reportFeq;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLatitudeDir() {
        return latitudeDir;
    }

    public void setLatitudeDir(String latitudeDir) {
        this.latitudeDir = latitudeDir;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLongitudeDir() {
        return longitudeDir;
    }

    public void setLongitudeDir(String longitudeDir) {
        this.longitudeDir = longitudeDir;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }
}
