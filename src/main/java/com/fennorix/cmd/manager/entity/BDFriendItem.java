/*
 * Holds one friend position, a card number plus longitude and latitude as strings such as
 * "18000305E" and "3915204N", which BDFriendLocation writes and reads.
 */
package com.fennorix.cmd.manager.entity;

/**
 * 好友位置: 卡号和经纬度
 */
public class BDFriendItem {

	private String cardNo;// 卡号
	private String lon;// 经度
	private String lat;// 纬度

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

}
