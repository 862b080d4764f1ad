/*
 * Encodes a list of friends' card numbers and positions as a hex string starting with F1, and
 * decodes such a string back. toCmdString writes a count byte taken from the list size, then for
 * each friend a 3-byte card number followed by 4-byte longitude and latitude blocks. setValueByCmd
 * reads the same 22-hex-digit item layout and rebuilds the list and lonLatNum. printlnLog logs the
 * current values.
 */
package com.fennorix.cmd.manager.entity;

import android.text.TextUtils;
import android.util.Log;

import com.fennorix.cmd.manager.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class BDFriendLocation {

	/**
	 * Set by setValueByCmd from the header byte; toCmdString ignores it and counts the list
	 * instead.
	 */
	private int lonLatNum;// 终端ID数量
	private List<BDFriendItem> list = null;

	public int getLonLatNum() {
		return lonLatNum;
	}

	public void setLonLatNum(int lonLatNum) {
		this.lonLatNum = lonLatNum;
	}

	public List<BDFriendItem> getList() {
		return list;
	}

	public void setList(List<BDFriendItem> list) {
		this.list = list;
	}

	// 转成指令
	public String toCmdString() {
		StringBuilder sb = new StringBuilder();
		sb.append("F1");

		if (list != null) {
			// The count is one byte, so list sizes above 255 wrap. A null list writes no count at
			// all.
			sb.append(Utils.bytesToHexString2(new byte[] { (byte) list.size() }));
		}

		if (list != null && !list.isEmpty()) {

			for (BDFriendItem item : list) {

				// An empty or non-digit card number writes card 000000, so every item keeps its 22
				// hex digits. Only bytes 1 to 3 of the int are kept, and values above
				// Integer.MAX_VALUE throw.
				if (!TextUtils.isEmpty(item.getCardNo()) && TextUtils.isDigitsOnly(item.getCardNo())) {

					int cardNo = Integer.valueOf(item.getCardNo());
					byte[] cardNoArr = Utils.intToByteArray(cardNo);
					sb.append(Utils.bytesToHexString2(new byte[] { cardNoArr[1],cardNoArr[2], cardNoArr[3] }));

				} else {
					sb.append("000000");
				}

				String lon = item.getLon();

				// An empty lon or lat writes nothing, which leaves that item shorter than the 22
				// hex digits setValueByCmd reads for each item.
				if (!TextUtils.isEmpty(lon)) {
					// 经度: 度(3位) 分(2位) 秒(2位) 毫秒(1位) 方向
					
					String degree = lon.substring(0, 3);
					// lon needs at least 8 characters or substring throws; everything after the
					// eighth character is the direction text.
					String minute = lon.substring(3, 5);
					String second = lon.substring(5, 7);
					String millSecond = lon.substring(7, 8);
					String dir = lon.substring(8);

					// The degree is parsed as an int and then cast, because values from 128 to 180
					// would make Byte.valueOf throw. Latitude degrees go up to 90 and fit
					// Byte.valueOf.
					byte degreeByte = (byte) Integer.parseInt(!TextUtils.isEmpty(degree) ? degree: "0");
					byte minuteByte = Byte.valueOf(!TextUtils.isEmpty(minute) ? minute: "0");
					byte secondByte = Byte.valueOf(!TextUtils.isEmpty(second) ? second: "0");
					byte millSecondByte = Byte.valueOf(!TextUtils.isEmpty(millSecond) ? millSecond: "0");

					byte dirByte = Utils.getValueByDir(dir);
					// The tenth digit goes in the high nibble and the direction code in the low
					// nibble; for example, digit 5 gives 0x50 OR the code.
					millSecondByte = (byte) (millSecondByte << 4 & 0xf0 | dirByte & 0xf);

					sb.append(Utils.bytesToHexString2(new byte[] { degreeByte,minuteByte, secondByte, millSecondByte }));

				}

				String lat = item.getLat();

				if (!TextUtils.isEmpty(lat)) {

					// 纬度: 度(2位) 分(2位) 秒(2位) 毫秒(1位) 方向

					String degree = lat.substring(0, 2);

					String minute = lat.substring(2, 4);

					String second = lat.substring(4, 6);

					String millSecond = lat.substring(6, 7);

					String dir = lat.substring(7);

					byte degreeByte = Byte.valueOf(!TextUtils.isEmpty(degree) ? degree: "0");
					byte minuteByte = Byte.valueOf(!TextUtils.isEmpty(minute) ? minute: "0");
					byte secondByte = Byte.valueOf(!TextUtils.isEmpty(second) ? second: "0");
					byte millSecondByte = Byte.valueOf(!TextUtils.isEmpty(millSecond) ? millSecond: "0");

					byte dirByte = Utils.getValueByDir(dir);
					millSecondByte = (byte) (millSecondByte << 4 & 0xf0 | dirByte & 0xf);

					sb.append(Utils.bytesToHexString2(new byte[] { degreeByte,minuteByte, secondByte, millSecondByte }));

				}

			}

		}

		return sb.toString();
	}

	// 解析指令
	public void setValueByCmd(String cmd) {

		if (TextUtils.isEmpty(cmd))
			return;

		// Without the F1 prefix and the two-digit hex count, the object is left unchanged.
		if (!cmd.startsWith("F1"))
			return;

		if (cmd.length() < 4)
			return;

		/*
		 * 数量
		 */
		String s = cmd.substring(2, 4);

		setLonLatNum(Integer.parseInt(s, 16));

		List<BDFriendItem> items = new ArrayList<BDFriendItem>();

		// 每项: 卡号3字节 + 经度4字节 + 纬度4字节, 十六进制字符

		int available = (cmd.length() - 4) / (6 + 8 * 2);
		int count = Math.min(getLonLatNum(), available);

		for (int i = 0; i < count; i++) {
			BDFriendItem item = new BDFriendItem();

			String cardNoStr = cmd.substring(4+i * (6 + 8 * 2), 10+i * (6 + 8 * 2));

			// The 6 hex card digits become a decimal string; for example, 00012C gives 300.
			long cardNoLong = Long.parseLong(cardNoStr, 16);
			item.setCardNo(String.valueOf(cardNoLong));
			
			// Offset 16 holds the longitude tenth nibble and offset 17 its direction nibble;
			// latitude uses offsets 18 to 26 in the same way. Non-hex text throws
			// NumberFormatException out of this method.
			String lonMillSecond = Utils.showByBitNum(Integer.valueOf(cmd.substring(16+i * (6 + 8 * 2), 17+i * (6 + 8 * 2)), 16), 1);

			byte lonDirByte = Byte.parseByte(cmd.substring(17+i * (6 + 8 * 2), 18+i * (6 + 8 * 2)), 16);

			// The degree, minute and second pairs are each read back from hex and passed through
			// Utils.showByBitNum with widths 3, 2 and 2.
			item.setLon(Utils.showByBitNum(Integer.parseInt(cmd.substring(10+i * (6 + 8 * 2), 12+i * (6 + 8 * 2)), 16), 3) + ""
					+ Utils.showByBitNum(Integer.parseInt(cmd.substring(12+i * (6 + 8 * 2),14+ i * (6 + 8 * 2)), 16), 2) + ""
					+ Utils.showByBitNum(Integer.parseInt(cmd.substring(14+i * (6 + 8 * 2), 16+i * (6 + 8 * 2)), 16), 2) + ""
					+ lonMillSecond + "" + Utils.getDirByValue(lonDirByte));

			String latMillSecond = Utils.showByBitNum(Integer.valueOf(cmd.substring(24+i * (6 + 8 * 2), 25+i * (6 + 8 * 2)), 16), 1);

			byte latDirByte = Byte.parseByte(cmd.substring(25+i * (6 + 8 * 2), 26+i * (6 + 8 * 2)), 16);

			item.setLat(Utils.showByBitNum(Integer.parseInt(cmd.substring(18+ i * (6 + 8 * 2),20+ i * (6 + 8 * 2)), 16), 2) + ""
					+ Utils.showByBitNum(Integer.parseInt(cmd.substring(20+ i * (6 + 8 * 2), 22+i * (6 + 8 * 2)), 16), 2) + ""
					+ Utils.showByBitNum(Integer.parseInt(cmd.substring(22+ i * (6 + 8 * 2), 24+i * (6 + 8 * 2)), 16), 2) + ""
					+ latMillSecond + "" + Utils.getDirByValue(latDirByte));
			items.add(item);
		}

		setList(items);
	}

	public void printlnLog() {

		StringBuffer sb = new StringBuffer();

		sb.append("============>lonLatNum =" + getLonLatNum());

		// A null list is logged as empty.
		for (BDFriendItem item : getList() != null ? getList() : new ArrayList<BDFriendItem>()) {

			sb.append(", item.getCardNo() = " + item.getCardNo()).append(",")
					.append("lon =").append(item.getLon()).append("lat =")
					.append(item.getLat()).append(",");

		}

		Log.i("BDFriendLocation", "======================>BDFriendLocation log ="
				+ sb.toString());

	}

}
