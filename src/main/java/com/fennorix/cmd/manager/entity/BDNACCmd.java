/*
 * Holds a route request (line ID, destination, must-pass points and points to avoid) and converts
 * it to and from a comma-separated text command headed by the BDNAC command string. The point
 * arrays hold flat lon, lat pairs. toCmdString writes the fields in a fixed order, with pair
 * counts and a fixed *4C ending. setValueByCmd splits the text on commas and reads the same
 * positions back, and printlnLog logs the fields.
 */
package com.fennorix.cmd.manager.entity;

import android.text.TextUtils;
import android.util.Log;

/**
 * NAC导航指令
 */
public class BDNACCmd {

	private String lineId;// 线路ID

	private String[] targeLonLatArr;// 线路目的地点
	private String[] mustGoLonLatArr;// 线路必经点

	private String[] voidGoLonLatArr;// 线路回避点

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String[] getTargeLonLatArr() {
		return targeLonLatArr;
	}

	public void setTargeLonLatArr(String[] targeLonLatArr) {
		this.targeLonLatArr = targeLonLatArr;
	}

	public String[] getMustGoLonLatArr() {
		return mustGoLonLatArr;
	}

	public void setMustGoLonLatArr(String[] mustGoLonLatArr) {
		this.mustGoLonLatArr = mustGoLonLatArr;
	}

	public String[] getVoidGoLonLatArr() {
		return voidGoLonLatArr;
	}

	public void setVoidGoLonLatArr(String[] voidGoLonLatArr) {
		this.voidGoLonLatArr = voidGoLonLatArr;
	}

	public String toCmdString() {

		
		StringBuilder sb = new StringBuilder();


		sb.append(BDSendCommand.BDNAC.get$Cmd()).append(",").append(
				getLineId()).append(",");

		String[] target = getTargeLonLatArr();
		
		// The destination is written only when it has exactly two entries. setValueByCmd always
		// reads it from fields 2 and 3, so any other target shifts every later field.
		if(target!=null&&target.length==2){
			
			sb.append(target[0]).append(",").append(target[1]).append(",");
			
		}

		String[] mustGo = getMustGoLonLatArr();

		if (mustGo != null && mustGo.length != 0) {

			// The count is length / 2, so an odd last element is dropped.
			sb.append(mustGo.length / 2).append(",");

			for (int i = 0; i < mustGo.length / 2; i++) {

				sb.append(mustGo[0 + i * 2]).append(",").append(
						mustGo[1 + i * 2]).append(",");

			}

		} else {
			// With no must-pass points, an empty field follows the 0; that is why setValueByCmd
			// looks for the avoid count at field 6 in this case.
			sb.append("0").append(",");
			sb.append("").append(",");
		}

		String[] avoidGo = getVoidGoLonLatArr();

		if (avoidGo != null && avoidGo.length != 0) {

			sb.append(avoidGo.length / 2).append(",");

			String msg = "";

			for (int i = 0; i < avoidGo.length / 2; i++) {

				msg += avoidGo[0 + i * 2] + ",";
				msg += avoidGo[1 + i * 2] + ",";

			}

			// The last trailing comma is cut so that the avoid points run straight into *4C.
			sb.append(msg.substring(0, msg.length() - 1));

		} else {

			// With no avoid points the text ends in 0,*4C, so the last split field is *4C on its
			// own and becomes empty once the ending is removed.
			sb.append("0").append(",");
		}

		// *4C is a fixed ending; it is not computed from the content.
		sb.append("*4C");

		return sb.toString();

	}

	public void setValueByCmd(String cmd) {

		if (TextUtils.isEmpty(cmd))
			return;

		if (!cmd.startsWith(BDSendCommand.BDNAC.get$Cmd()))
			return;

		String[] cmdArr = cmd.split(",");

		int len = cmdArr.length;

		if (len < 5)
			return;

		// Strips the ending from the last field; for example, X,7,a,b,0,,1,c,d*4C splits into 9
		// fields and the last becomes d.
		cmdArr[len - 1] = cmdArr[len - 1].replace("*4C", "");

		int mustGoLonLatNum = 0;
		int avoidGoLonLatNum = 0;

		// lineId and target are set before the counts are checked, so an early return below leaves
		// them set while the point arrays keep their old values.
		setLineId(cmdArr[1]);

		String[] target = new String[2];
		target[0] = cmdArr[2];
		target[1] = cmdArr[3];

		setTargeLonLatArr(target);

		mustGoLonLatNum = Integer.parseInt(cmdArr[4] != null ? cmdArr[4] : "0");

		if (mustGoLonLatNum < 0 || mustGoLonLatNum > len)
			return;

		// Example: X,7,a,b,0,,1,c,d*4C has 9 fields. The must-pass count is 0 and field 6 gives an
		// avoid count of 1; 7 + 2 = 9 is not over 9, so the avoid points become c, d.
		if (mustGoLonLatNum == 0) {
			if (len < 7)
				return;

			setMustGoLonLatArr(null);

			avoidGoLonLatNum = Integer
					.parseInt(cmdArr[6] != null ? cmdArr[6] : "0");

			if (avoidGoLonLatNum < 0 || avoidGoLonLatNum > len
					|| 7 + avoidGoLonLatNum * 2 > len)
				return;

			if (avoidGoLonLatNum != 0) {
				// 有回避点
				String[] avoidGoLonLat = new String[avoidGoLonLatNum * 2];

				for (int i = 0; i < avoidGoLonLatNum * 2; i++) {

					avoidGoLonLat[i] = cmdArr[7 + i];

				}
				setVoidGoLonLatArr(avoidGoLonLat);

			} else {

				setVoidGoLonLatArr(null);
			}

		} else {
			// 有必经点
			if (5 + mustGoLonLatNum * 2 >= len)
				return;

			String[] mustGoLonLat = new String[mustGoLonLatNum * 2];

			for (int i = 0; i < mustGoLonLatNum * 2; i++) {

				mustGoLonLat[i] = cmdArr[5 + i];

			}
			setMustGoLonLatArr(mustGoLonLat);

			// A non-numeric count throws NumberFormatException out of this method.
			avoidGoLonLatNum = Integer
					.parseInt(cmdArr[5 + mustGoLonLatNum * 2]);

			if (avoidGoLonLatNum < 0 || avoidGoLonLatNum > len
					|| 6 + mustGoLonLatNum * 2 + avoidGoLonLatNum * 2 > len)
				return;

			if (avoidGoLonLatNum != 0) {
				// 有回避点

				String[] avoidGoLonLat = new String[avoidGoLonLatNum * 2];

				for (int i = 0; i < avoidGoLonLatNum * 2; i++) {

					avoidGoLonLat[i] = cmdArr[6 + mustGoLonLatNum * 2 + i];

				}
				setVoidGoLonLatArr(avoidGoLonLat);

			} else {

				setVoidGoLonLatArr(null);
			}

		}

	}

	public void printlnLog() {

		StringBuilder sb = new StringBuilder();

		sb.append("lineId = " + getLineId());
		sb.append(",");
		sb.append("targetLonLat =");

		String[] targeLonLatArr = getTargeLonLatArr();

		if (targeLonLatArr != null && targeLonLatArr.length > 0) {
			for (int i = 0; i < targeLonLatArr.length; i++) {

				sb.append(targeLonLatArr[i]).append(",");

			}

		}

		sb.append("mustGoLonLat =");

		String[] mustGoLonLatArr = getMustGoLonLatArr();

		if (mustGoLonLatArr != null && mustGoLonLatArr.length > 0) {

			for (int i = 0; i < mustGoLonLatArr.length; i++) {

				sb.append(mustGoLonLatArr[i]).append(",");

			}
		}

		sb.append("avoidGoLonLat =");

		String[] avoidGoLonLatArr = getVoidGoLonLatArr();

		if (avoidGoLonLatArr != null && avoidGoLonLatArr.length > 0) {

			for (int i = 0; i < avoidGoLonLatArr.length; i++) {

				sb.append(avoidGoLonLatArr[i]).append(",");

			}

		}

		Log.i("BDNACCmd", "===========>" + sb.toString());

	}

}
