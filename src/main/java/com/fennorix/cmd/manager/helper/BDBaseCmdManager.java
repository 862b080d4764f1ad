/*
 * Parses comma-separated text frames from a satellite card device into card-info, beam, location,
 * message, report, manager and timeout values, and builds outgoing command frames from method
 * arguments. Results reach callers through static listener lists: addBDEventListener files each
 * listener into at most one list by its type, and each notify method walks one list and calls
 * every listener in it. The parsers are static and lenient: each starts from an empty result and
 * returns whatever was filled in before a field failed. The builders join their arguments into a
 * comma-separated body and pass it, with a command name from BDSendCommand, to a Utils packaging
 * method.
 */
package com.fennorix.cmd.manager.helper;

import android.location.BDBeam;
import android.location.BDEventListener;
import android.location.BDEventListener.AutoDestroyListener;
import android.location.BDEventListener.BDBeamStatusListener;
import android.location.BDEventListener.BDFKIListener;
import android.location.BDEventListener.BDKLTListener;
import android.location.BDEventListener.BDLocReportListener;
import android.location.BDEventListener.BDLocationListener;
import android.location.BDEventListener.LocalInfoListener;
import android.location.BDEventListener.ManagerInfoListener;
import android.location.BDEventListener.OutputTimeListener;
import android.location.BDEventListener.VersionListener;
import android.location.BDEventListener.ZeroInfoListener;
import android.location.BDEventListener.ZhiHuiListener;
import android.location.BDLocation;
import android.location.BDLocationReport;
import android.location.BDMessageInfo;
import android.location.BDParameterException;
import android.location.BDUnknownException;
import android.location.CardInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fennorix.cmd.manager.entity.BDNALCmd;
import com.fennorix.cmd.manager.entity.BDSendCommand;
import com.fennorix.cmd.manager.entity.EncodeMode;
import com.fennorix.cmd.manager.listener.BDCmdTimeOutListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 命令管理类 命令处理类
 */
public class BDBaseCmdManager {
	protected static final String	TAG	= "BDCmdManager";

	/**
	 * The thirteen lists are static, so every instance and subclass shares the same registrations;
	 * a listener is placed in at most one list, the one chosen by addBDEventListener.
	 */
	private static ArrayList<BDLocationListener>	mBDLocationListeners		= new ArrayList<BDLocationListener>();
	private static ArrayList<VersionListener>	mVersionListeners			= new ArrayList<VersionListener>();
	private static ArrayList<BDKLTListener>		mBDKLTListeners				= new ArrayList<BDKLTListener>();
	private static ArrayList<ZhiHuiListener>		mZhiHuiListeners			= new ArrayList<ZhiHuiListener>();
	private static ArrayList<BDFKIListener>		mBDFKIListeners				= new ArrayList<BDFKIListener>();
	private static ArrayList<OutputTimeListener>	mOutputTimeListeners		= new ArrayList<OutputTimeListener>();
	private static ArrayList<LocalInfoListener>	mLocalInfoListeners			= new ArrayList<LocalInfoListener>();
	private static ArrayList<ManagerInfoListener>	mManagerInfoListeners		= new ArrayList<ManagerInfoListener>();
	private static ArrayList<BDBeamStatusListener>	mBDBeamStatusListeners		= new ArrayList<BDBeamStatusListener>();
	private static ArrayList<BDLocReportListener>	mBDLocReportListeners		= new ArrayList<BDLocReportListener>();
	private static ArrayList<ZeroInfoListener>	mZeroInfoListeners			= new ArrayList<ZeroInfoListener>();
	private static ArrayList<AutoDestroyListener>	mAutoDestroyListeners		= new ArrayList<AutoDestroyListener>();
	private static ArrayList<BDCmdTimeOutListener>	mBDCmdTimeOutListeners		= new ArrayList<BDCmdTimeOutListener>();

	/**
	 * Registers each listener under the first listener type it matches. Elements are handled in
	 * array order, so listeners before a failing element stay registered when the exception is
	 * thrown.
	 */
	public void addBDEventListener(BDEventListener... listeners)
			throws BDUnknownException {
		Log.i(TAG, "addBDEventListener(listeners = " + listeners + ")...");
		try {
			for (int i = 0; i < listeners.length; i++) {
				Log.i(TAG, "listener[" + i + "]=" + listeners[i]);
				// A listener that is already in any list is skipped, even when it is found in a
				// list other than the one it would be added to now. Repeated add calls therefore
				// never produce duplicate callbacks.
				if (mBDLocationListeners.contains(listeners[i])
						|| mVersionListeners.contains(listeners[i])
						|| mBDKLTListeners.contains(listeners[i])
						|| mZhiHuiListeners.contains(listeners[i])
						|| mBDFKIListeners.contains(listeners[i])
						|| mOutputTimeListeners.contains(listeners[i])
						|| mLocalInfoListeners.contains(listeners[i])
						|| mManagerInfoListeners.contains(listeners[i])
						|| mBDBeamStatusListeners.contains(listeners[i])
						|| mBDLocReportListeners.contains(listeners[i])
						|| mZeroInfoListeners.contains(listeners[i])
						|| mAutoDestroyListeners.contains(listeners[i])
						|| mBDCmdTimeOutListeners.contains(listeners[i])) {
					continue;
				}
				// The order of the instanceof tests matters. A listener that implements several
				// listener interfaces is stored only under the first one tested here, so it
				// receives only that type's notifications.
				if (listeners[i] instanceof BDLocationListener) {
					mBDLocationListeners.add((BDLocationListener) listeners[i]);
				} else if (listeners[i] instanceof VersionListener) {
					mVersionListeners.add((VersionListener) listeners[i]);
				} else if (listeners[i] instanceof BDKLTListener) {
					mBDKLTListeners.add((BDKLTListener) listeners[i]);
				} else if (listeners[i] instanceof ZhiHuiListener) {
					mZhiHuiListeners.add((ZhiHuiListener) listeners[i]);
				} else if (listeners[i] instanceof BDFKIListener) {
					mBDFKIListeners.add((BDFKIListener) listeners[i]);
				} else if (listeners[i] instanceof OutputTimeListener) {
					mOutputTimeListeners.add((OutputTimeListener) listeners[i]);
				} else if (listeners[i] instanceof LocalInfoListener) {
					mLocalInfoListeners.add((LocalInfoListener) listeners[i]);
				} else if (listeners[i] instanceof ManagerInfoListener) {
					mManagerInfoListeners.add((ManagerInfoListener) listeners[i]);
				} else if (listeners[i] instanceof BDBeamStatusListener) {
					mBDBeamStatusListeners.add((BDBeamStatusListener) listeners[i]);
				} else if (listeners[i] instanceof BDLocReportListener) {
					mBDLocReportListeners.add((BDLocReportListener) listeners[i]);
				} else if (listeners[i] instanceof ZeroInfoListener) {
					mZeroInfoListeners.add((ZeroInfoListener) listeners[i]);
				} else if (listeners[i] instanceof AutoDestroyListener) {
					mAutoDestroyListeners.add((AutoDestroyListener) listeners[i]);
				} else if (listeners[i] instanceof BDCmdTimeOutListener) {
					mBDCmdTimeOutListeners.add((BDCmdTimeOutListener) listeners[i]);
				} else {
					Log.i(TAG,
							"android.location.BDParameterException: addBDEventListener() lister does not exist!");
					// A null element or an unknown listener type ends up here, because instanceof
					// is false for null. The catch below wraps this exception, so callers only
					// ever receive BDUnknownException.
					throw new BDParameterException(
							"android.location.BDParameterException: addBDEventListener() lister does not exist!");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "eandroid.location.BDUnknownException:" + "addBDEventListener()", e);
			throw new BDUnknownException(
					"eandroid.location.BDUnknownException:" + "addBDEventListener()", e);
		}

	}

	/**
	 * Uses the same instanceof order as addBDEventListener, so a listener is removed from the list
	 * it was added to. Removing a listener that is not registered leaves the lists unchanged, and
	 * a null element or an unknown type throws a wrapped BDUnknownException.
	 */
	public void removeBDEventListener(BDEventListener... listeners)
			throws BDUnknownException {
		try {
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] instanceof BDLocationListener) {
					mBDLocationListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof VersionListener) {
					mVersionListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof BDKLTListener) {
					mBDKLTListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof ZhiHuiListener) {
					mZhiHuiListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof BDFKIListener) {
					mBDFKIListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof OutputTimeListener) {
					mOutputTimeListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof LocalInfoListener) {
					mLocalInfoListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof ManagerInfoListener) {
					mManagerInfoListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof BDBeamStatusListener) {
					mBDBeamStatusListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof BDLocReportListener) {
					mBDLocReportListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof ZeroInfoListener) {
					mZeroInfoListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof AutoDestroyListener) {
					mAutoDestroyListeners.remove(listeners[i]);
				} else if (listeners[i] instanceof BDCmdTimeOutListener) {
					mBDCmdTimeOutListeners.remove(listeners[i]);
				} else {
					Log.i(TAG,
							"android.location.BDParameterException: removeBDEventListener() lister does not exist!");
					throw new BDParameterException(
							"android.location.BDParameterException: removeBDEventListener() lister does not exist!");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "eandroid.location.BDUnknownException:"
					+ "removeBDEventListener()", e);
			throw new BDUnknownException(
					"eandroid.location.BDUnknownException:"
							+ "removeBDEventListener()", e);
		}

	}

	/**
	 * Instances can be created only by subclasses; the listener state they reach is static, not
	 * per instance.
	 */
	protected BDBaseCmdManager() {

	}



	/**
	 * 解析卡机发送的“本机”指令数据包
	 * 
	 * @return 返回的CardInfo数据包:(CCICQ,用户地址,设备序列号,出厂时间,广播地址,卡类型,通信级别,通信等级,加密校验状态,从属也用户数量）
	 */
	public static CardInfo doParseCardInfo(String cmd) {
		// On empty input, or on a frame that fails part way, the CardInfo is returned with only
		// the fields set before the failure. fields[9] has its "*checksum" cut off.
		CardInfo cardInfo = new CardInfo();

		if (TextUtils.isEmpty(cmd)) {
			return cardInfo;
		}
		try {
			// $CCICQ,0000000,C3B15B0B,220000,0000000,P,0414,0,N,1*7A
			String[] fields = cmd.split(",");

			// Field 3 is only logged and never stored, so index 4 is the next value read.
			cardInfo.setCardAddress(fields[1]);
			cardInfo.setSerialNum(fields[2]);
			cardInfo.setBroadCastAddress(fields[4]);
			cardInfo.setCardType(fields[5]);
			cardInfo.setSericeFeq(Integer.valueOf(fields[6]));
			cardInfo.setCommLevel(Integer.valueOf(fields[7]));
			cardInfo.setCheckEncryption(fields[8]);
			// The last field carries the "*checksum" suffix. For example, "1*7A" gives the string
			// "1", which is stored as 1.
			cardInfo.setSubordinatesNum(Integer.valueOf(fields[9].split("\\*")[0]));

			Log.i(TAG, fields[1] + "," + fields[2] + "," +
					fields[3] + "," + fields[4] + "," + fields[5] + "," +
					fields[6] + "," + fields[7] + "," + fields[8] + "," + fields[9]);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardInfo;
	}

	/**
	 * 解析卡机发送的“波束指向”指令数据包
	 * 
	 * @return 返回的BDBeam数据包(CCBMQ, 接收波束编号，播发时机编号， 波束1波位号，波束2波位号， 波束3波位号，
	 *         波束4波位号，波束5波位号，波束6波位号， 波束7波位号，波束8波位号，波束9波位号，波束10波位号）
	 */
	public static BDBeam doParseBDBeam(String cmd) {
		BDBeam mBDBeam = new BDBeam();

		if (TextUtils.isEmpty(cmd)) {
			return mBDBeam;
		}
		try {
			// $CCBMQ,1,1,8,927,0,0,0,0,0,0,0,0*71

			String[] beams = cmd.split(",");
			// split never returns null, so beamsLength is simply the number of fields. It guards
			// every index below, which lets a short frame fill only the leading values.
			int beamsLength = beams != null ? beams.length : 0;

			// The response beam id and the time-lag id each fall back to 1 when the field is empty
			// or not all digits. Each field is stripped of "*checksum" first, because any field
			// may be the last one in a short frame.
			if (beamsLength > 1) {
				if (beams[1].contains("*")) {
					beams[1] = beams[1].split("\\*")[0];
				}
				int responseBeamId = !TextUtils.isEmpty(beams[1])
						&& TextUtils.isDigitsOnly(beams[1]) ? Integer
						.valueOf(beams[1]) : 1;
				mBDBeam.setResponseBeamId(responseBeamId);
			}
			if (beamsLength > 2) {
				if (beams[2].contains("*")) {
					beams[2] = beams[2].split("\\*")[0];
				}
				int timeLagId = !TextUtils.isEmpty(beams[2])
						&& TextUtils.isDigitsOnly(beams[2]) ? Integer
						.valueOf(beams[2]) : 1;
				mBDBeam.setTimeLagId(timeLagId);
			}

			// Fields 3 to 12 fill slots 0 to 9 in order, and absent or non-numeric fields leave 0.
			// For the sample frame, the slots hold 8, 927 and then eight zeros, and field 12,
			// "0*71", becomes 0.
			int[] beamWaves = new int[10];
			if (beamsLength > 3) {
				if (beams[3].contains("*")) {
					beams[3] = beams[3].split("\\*")[0];
				}
				beamWaves[0] = !TextUtils.isEmpty(beams[3])
						&& TextUtils.isDigitsOnly(beams[3]) ? Integer
						.valueOf(beams[3]) : 0;
			}
			if (beamsLength > 4) {
				if (beams[4].contains("*")) {
					beams[4] = beams[4].split("\\*")[0];
				}
				beamWaves[1] = !TextUtils.isEmpty(beams[4])
						&& TextUtils.isDigitsOnly(beams[4]) ? Integer
						.valueOf(beams[4]) : 0;
			}
			if (beamsLength > 5) {
				if (beams[5].contains("*")) {
					beams[5] = beams[5].split("\\*")[0];
				}
				beamWaves[2] = !TextUtils.isEmpty(beams[5])
						&& TextUtils.isDigitsOnly(beams[5]) ? Integer
						.valueOf(beams[5]) : 0;
			}
			if (beamsLength > 6) {
				if (beams[6].contains("*")) {
					beams[6] = beams[6].split("\\*")[0];
				}
				beamWaves[3] = !TextUtils.isEmpty(beams[6])
						&& TextUtils.isDigitsOnly(beams[6]) ? Integer
						.valueOf(beams[6]) : 0;
			}
			if (beamsLength > 7) {
				if (beams[7].contains("*")) {
					beams[7] = beams[7].split("\\*")[0];
				}
				beamWaves[4] = !TextUtils.isEmpty(beams[7])
						&& TextUtils.isDigitsOnly(beams[7]) ? Integer
						.valueOf(beams[7]) : 0;
			}
			if (beamsLength > 8) {
				if (beams[8].contains("*")) {
					beams[8] = beams[8].split("\\*")[0];
				}
				beamWaves[5] = !TextUtils.isEmpty(beams[8])
						&& TextUtils.isDigitsOnly(beams[8]) ? Integer
						.valueOf(beams[8]) : 0;
			}
			if (beamsLength > 9) {
				if (beams[9].contains("*")) {
					beams[9] = beams[9].split("\\*")[0];
				}
				beamWaves[6] = !TextUtils.isEmpty(beams[9])
						&& TextUtils.isDigitsOnly(beams[9]) ? Integer
						.valueOf(beams[9]) : 0;
			}
			if (beamsLength > 10) {
				if (beams[10].contains("*")) {
					beams[10] = beams[10].split("\\*")[0];
				}
				beamWaves[7] = !TextUtils.isEmpty(beams[10])
						&& TextUtils.isDigitsOnly(beams[10]) ? Integer
						.valueOf(beams[10]) : 0;
			}
			if (beamsLength > 11) {
				if (beams[11].contains("*")) {
					beams[11] = beams[11].split("\\*")[0];
				}
				beamWaves[8] = !TextUtils.isEmpty(beams[11])
						&& TextUtils.isDigitsOnly(beams[11]) ? Integer
						.valueOf(beams[11]) : 0;
			}
			if (beamsLength > 12) {
				if (beams[12].contains("*")) {
					beams[12] = beams[12].split("\\*")[0];
				}
				beamWaves[9] = !TextUtils.isEmpty(beams[12])
						&& TextUtils.isDigitsOnly(beams[12]) ? Integer
						.valueOf(beams[12]) : 0;
			}

			// The array is always ten entries long, whatever the frame length.
			mBDBeam.setBeamWaves(beamWaves);

			// The string is built only for the log line below.
			String str = "";
			for (int i = 0; i < beamWaves.length; i++) {
				str += beamWaves[i] + ",";
			}
			Log.i(TAG, "beamWaves=" + str + " ,responseBeamId = "
					+ mBDBeam.getResponseBeamId() + ",timeLagId="
					+ mBDBeam.getTimeLagId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBDBeam;
	}

	/**
	 * 解析卡机发送的“位置信息”指令数据包
	 * 
	 * @return 返回的BDLocation数据包(BD定位信息类型, 用户标识，定位日期和时间，纬度，纬度半球，经度，经度半球，
	 *         参照面高度，参照面高度单位， 深度值，深度值单位， 水准精度因子，及时标志，多值状态，高度类型提示)
	 * 
	 */
	public static BDLocation doParseBDLocation(String cmd) {

		BDLocation location = new BDLocation();

		if (TextUtils.isEmpty(cmd)) {
			return location;
		}
		try { //$CCDWA,1010101,2101010,002349.00,0.000000,N,0.000000,E,0.0,M,1.0,M,,,0,B*03
			// For the sample frame there are 16 fields: msgType is 1010101 and loc[12] and loc[13]
			// are empty. Field 15, "B*03", gives the height type prompt "B".
			String[] loc = cmd.split(",");

			int msgType = Integer.parseInt(loc[1]);
			String userAddress = loc[2];
			String locationTime = loc[3];
			String latitude = loc[4];
			String latitudeDir = loc[5];
			String longitude = loc[6];
			String longitudeDir = loc[7];
			String earthHeight = loc[8];
			String earthHeightUnit = loc[9];
			String heightException = loc[10];
			String exceptionUnit = loc[11];
			String accuracy = loc[12];
			String immediateFlag = loc[13];
			String elevation = loc[14];
			String heightTypePrompt = loc[15].split("\\*")[0];

			// The setters run in order, so a failure in a later Double.valueOf, for example on a
			// non-numeric height, leaves the address, type and time already set.
			location.setUserAddress(userAddress);
			location.setMsgType(msgType);

			// The time is assigned directly to the field, not through a setter, and is kept as the
			// raw hhmmss.ss text.
			location.mLocationTime = locationTime;
			location.setLongitude(Double.valueOf(longitude));
			location.setLongitudeDir(longitudeDir);
			location.setLatitude(Double.valueOf(latitude));
			location.setLatitudeDir(latitudeDir);

			location.setEarthHeight(Double.valueOf(earthHeight));
			location.setEarthHeightUnit(earthHeightUnit);
			location.setHeightExcepiton(Double.valueOf(heightException));
			location.setHeightExceptionUnit(exceptionUnit);
			location.setImmediateFlag(immediateFlag);
			location.setMultiValue(elevation);
			// An empty accuracy field, as in the sample, is stored as 0 instead of failing
			// Integer.valueOf.
			location.setAccuracy(TextUtils.isEmpty(accuracy) ? 0 : Integer.valueOf(accuracy));
			location.setHeightTypePrompt(heightTypePrompt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * Returns the third field with its "*checksum" cut off; for example "$X,a,MGR*1F" gives "MGR".
	 * Empty input, or a frame with fewer than three fields, gives "".
	 */
	public static String doParseManager(String cmd) {
		if (TextUtils.isEmpty(cmd)) {
			return "";
		}
		String manager = "";
		try {
			// 第三个字段为管理信息
			String[] managers = cmd.split(",");
			manager = managers[2].split("\\*")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return manager;
	}

	/**
	 * 解析卡机发送的“信息”指令数据包
	 * 
	 * @return 返回的BDMessage数据包(信息类型，用户地址，编码方式，发送时间，信息内容)
	 * @throws UnsupportedEncodingException
	 */
	public static BDMessageInfo doParseBDMessage(byte[] smd, int length)
			throws UnsupportedEncodingException {
		// Only the first length-2 bytes are decoded as GBK text, and that text is used to split
		// the header fields. The message body itself is taken from the raw bytes below.
		String smdCmd = new String(smd, 0, length - 2, "GBK");

		Log.i("TEST", "==========>" + smdCmd);

		for (int i = 0; i < length; i++) {
			Log.i("TEST", "====>" + smd[i]);
		}

		BDMessageInfo mBDMessageInfo = new BDMessageInfo();

		try {

			String msg = "";

			String[] messages = smdCmd.split(",");
			String messageType = messages[1];
			String userAddress = messages[2];
			String encodingMode = messages[3];
			String sendTime = messages[4];
			int msgLength = 0;
			int msgStart = 0;
			int flag = 0;
			int index = 0;
			// 统计第五个逗号之后到'*'之前的字节数和起始位置
			char mChar = (char) smd[index];
			while (mChar != '*') {
				if (mChar == ',') {
					flag++;
				}
				if (flag >= 5) {
					if (mChar == ',' && flag == 5) {
						msgStart = index;
					} else {
						msgLength++;
					}
				}
				mChar = (char) smd[index];
				index++;
			}

			// In MIX mode the body is a hex string. Its first two hex digits (one byte) are
			// dropped before decoding, which matches the single prefix byte that getSMSCmdBDV21
			// adds before hex-encoding a MIX message.
			if (Integer.valueOf(encodingMode) == EncodeMode.MIX.getValue()) {
				msg = messages[5].split("\\*")[0];
				byte[] messageArr = Utils.hexStringToBytes(msg
						.substring(2));
				msg = new String(messageArr, "GBK");
			} else {
				// Other modes copy the body bytes unchanged, so a comma inside the text survives,
				// which splitting the decoded string would not allow.
				byte[] messageArr = new byte[msgLength];
				System.arraycopy(smd, msgStart, messageArr, 0, messageArr.length);
				msg = new String(messageArr, "GBK");
			}

			Log.i("TEST", "================>" + "msg =" + msg);

			mBDMessageInfo.setmUserAddress(userAddress);
			mBDMessageInfo.setMsgCharset(Integer.valueOf(encodingMode));
			mBDMessageInfo.setMsgType(Integer.valueOf(messageType));
			mBDMessageInfo.setmSendTime(sendTime);
			// The message is stored as GBK bytes, so whatever path produced msg, listeners get
			// bytes in one charset.
			mBDMessageInfo.setMessage(msg.getBytes("GBK"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception during parsing still returns the partly filled object, but an encoding
		// error on the first decode is thrown to the caller.
		return mBDMessageInfo;
	}

	/** 解析卡机发送的卫星卫星定位信息 */
	public static BDLocationReport doParseBDLocationReport(String cmd) {

		BDLocationReport report = new BDLocationReport();

		if (TextUtils.isEmpty(cmd)) {
			return report;
		}

		try {

			// Fields 1 to 10 are read in the same order that getLocationReport1CmdBDV21 writes
			// them, so a report built there parses back field for field.
			String[] messages = cmd.split(",");
			report.setMsgType(Integer.valueOf(messages[1]));

			// An empty frequency field is read as 0; a non-empty one that is not numeric stops the
			// parse here.
			if (messages[2].isEmpty()) {
				report.setReportFeq(0);
			} else {
				report.setReportFeq(Integer.valueOf(messages[2]));
			}
			report.setUserAddress(messages[3]);

			report.setReportTime(messages[4]);
			report.setLatitude(Double.valueOf(messages[5]));
			report.setLatitudeDir(messages[6]);
			report.setLongitude(Double.valueOf(messages[7]));
			report.setLongitudeDir(messages[8]);

			report.setHeight(Double.valueOf(messages[9]));
			// The height unit is the last field and carries the "*checksum" suffix.
			report.setHeightUnit(messages[10].split("\\*")[0]);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return report;
	}

	/**
	 * 解析超时时间指令
	 * 
	 * @param cmd
	 *            原始指令数据
	 * @return 返回超时时间
	 */
	public static Map<Integer, Long> doParseTimeOut(String cmd) {

		HashMap<Integer, Long> map = new HashMap<Integer, Long>();

		if (TextUtils.isEmpty(cmd)) {
			return map;
		}

		// Spaces are removed before splitting, so "1, 30" and "1,30" parse the same.
		cmd = cmd.replaceAll(" ", "");

		String[] cmdArr = cmd.split(",");

		Integer keyInt = null;
		Long valueLong = null;
		// The input must be an even number of fields forming key,value pairs; an odd count returns
		// an empty map.
		if ((cmdArr.length % 2) == 0) {
			for (int i = 0; i < cmdArr.length / 2; i++) {
				String key = cmdArr[i * 2];
				String value = cmdArr[i * 2 + 1];

				// A pair whose key is not all digits is skipped, and a value that is not all
				// digits maps to null. For example, "1, 30, 2,x" gives {1=30, 2=null}. A key too
				// large for int makes Integer.valueOf throw, and nothing here catches it.
				if ((!TextUtils.isEmpty(key)) && TextUtils.isDigitsOnly(key)) {
					keyInt = Integer.valueOf(key);
					valueLong = null;

					if ((!TextUtils.isEmpty(value))
							&& TextUtils.isDigitsOnly(value)) {
						valueLong = Long.valueOf(value);
					}
					map.put(keyInt, valueLong);
				}
			}
		}

		return map;
	}

	/**
	 * 通知超时监听
	 * 
	 * @param map
	 */
	public static void notifyBDTimeOutListeners(Map<Integer, Long> map) {
		// A null map sends nothing. Every registered timeout listener receives the same map
		// instance.
		if (null == map) {
			return;
		}
		if (null != mBDCmdTimeOutListeners) {
			// The static list is iterated directly, so a listener that adds or removes listeners
			// inside onTimeOut makes ArrayList throw ConcurrentModificationException. The same
			// holds for every notify method here.
			for (BDCmdTimeOutListener mBDCmdTimeOutListener : mBDCmdTimeOutListeners) {
				mBDCmdTimeOutListener.onTimeOut(map);
			}
		} else {
			Log.i(TAG, "mBDCmdTimeOutListeners is null!");
		}
	}

	/**
	 * 通知位置报告监听
	 * 
	 * @param report
	 */
	public static void notifyBDLocReportListeners(BDLocationReport report) {
		// A null report is ignored; otherwise each report listener receives the same object in
		// registration order.
		if (null == report) {
			return;
		}
		if (null != mBDLocReportListeners) {
			for (BDLocReportListener mBDLocReportListener : mBDLocReportListeners) {
				mBDLocReportListener.onLocReport(report);
			}
		} else {
			Log.i(TAG, "mManagerInfoListeners is null!");
		}
	}

	/**
	 * 卡机返回本机用户管理级别信息
	 * 
	 * @param manager
	 */
	public static void notifyManagerInfoListener(String manager) {
		// Empty or null manager text sends no callback.
		if (TextUtils.isEmpty(manager)) {
			return;
		}
		if (null != mManagerInfoListeners) {
			for (ManagerInfoListener mManagerInfoListener : mManagerInfoListeners) {
				mManagerInfoListener.onManagerInfo(manager);
			}
		} else {
			Log.i(TAG, "mManagerInfoListeners is null!");
		}
	}

	/**
	 * 解析卡机的反馈信息并通知监听
	 * 
	 * @param cmd
	 */
	public static void notifyBDFKIListeners(String cmd) {
		// There is no try here and cmd is not checked, so a null cmd or a frame with too few
		// fields throws to the caller.
		if (mBDFKIListeners != null) {
			// $CCFKI,CCRTO,Y,N,1234*FF
			String[] results = cmd.split(",");
			String cmdName = results[1];
			String cmdStatus = results[2];// Y或者N
			String freqStatus = results[3];// Y或者N
			String sendPrompt = "";

			int waitTime = 0;
			// Two layouts are accepted. With five fields, as in "$CCFKI,CCRTO,Y,N,1234*FF", field
			// 4 is the wait time (1234). With more fields, field 4 is the send prompt and field 5
			// is the wait time.
			if (results.length == 5) {
				waitTime = Integer.valueOf(results[4].split("\\*")[0]);
			} else {
				sendPrompt = results[4];
				waitTime = Integer.valueOf(results[5].split("\\*")[0]);
			}

			Log.i(TAG, "cmdName=" + cmdName + ", cmdStatus=" + cmdStatus
					+ ", freqStatus=" + freqStatus + ",sendPrompt="
					+ sendPrompt + ", waitTime=" + waitTime);

			for (BDFKIListener mBDFKIListener : mBDFKIListeners) {
				// "Y" means success. For "N", a positive wait time takes priority over the prompt
				// codes 1, 2 and 3, and onCmd(false) is the fallback. Any other status calls no
				// callback at all.
				if ("Y".equals(cmdStatus)) {
					mBDFKIListener.onCmd(cmdName, true);
				} else if ("N".equals(cmdStatus)) {
					if (waitTime > 0) {
						mBDFKIListener.onTime(waitTime);
					} else if ("1".equals(sendPrompt)) {
						mBDFKIListener.onSystemLauncher();
					} else if ("2".equals(sendPrompt)) {
						mBDFKIListener.onPower();
					} else if ("3".equals(sendPrompt)) {
						mBDFKIListener.onSilence();
					} else {
						mBDFKIListener.onCmd(cmdName, false);
					}
				}
			}
		} else {
			Log.i(TAG, "FKIListeners is null!");
		}
	}

	/**
	 * 卡机返回的定位信息
	 * 
	 * @param location
	 */
	public static void notifyBDLocationListeners(BDLocation location) {
		// Null locations are dropped, and an empty list skips the loop.
		if (null == location) {
			return;
		}
		if (null != mBDLocationListeners && !mBDLocationListeners.isEmpty()) {
			for (BDEventListener.BDLocationListener bdLocationListener : mBDLocationListeners) {
				bdLocationListener.onLocationChange(location);
			}
		}
	}

	/**
	 * 获取波位返回的对象
	 * 
	 * @param bdBeam
	 */
	public static void notifyBDBeamStatusListeners(BDBeam bdBeam) {
		// Null beams are dropped; otherwise each beam listener gets the same object.
		if (bdBeam == null) {
			return;
		}
		if (null != mBDBeamStatusListeners && !mBDBeamStatusListeners.isEmpty()) {
			for (BDEventListener.BDBeamStatusListener bdBeamStatusListener : mBDBeamStatusListeners) {
				bdBeamStatusListener.onBeamStatus(bdBeam);
			}
		}
	}

	/**
	 * 卡机返回本机信息
	 * 
	 * @param cardInfo
	 */
	public static void notifyLocalInfoListeners(CardInfo cardInfo) {
		// The card info is logged before dispatch, even when no listener is registered.
		if (cardInfo == null) {
			return;
		}
		Log.i("TEST", "============================>"
				+ "notifyLocalInfoListeners , cardInfo =" + cardInfo);
		if (null != mLocalInfoListeners && !mLocalInfoListeners.isEmpty()) {
			for (BDEventListener.LocalInfoListener localInfoListener : mLocalInfoListeners) {
				localInfoListener.onCardInfo(cardInfo);
			}
		}
	}
	/**
	 * 获得本机信息
	 */
	public static byte[] getCardInfoCmdBDV21(int type,int frameNo) {
		// Builds the body "type,frameNo", for example "2,0", and packages it under the CCICA
		// command name.
		StringBuffer sb = new StringBuffer();
		sb.append(type).append(",").append(frameNo);
		return Utils.bd2SendPackage(BDSendCommand.CCICA.get$Cmd(), sb.toString());
	}
	/**
	 * 向卡机发送CCDWA定位申请命令
	 */
    public byte[] getLocationInfoReqCmdBDV21(boolean isImmediate, int heightLocation,
            String heightDataFlag, double simpleHeight,
            double standardHeight, int timeFreq) throws BDUnknownException {
    	  boolean isStandardHeight;
        byte[] cmdArr = null;
        try {

            // Only "H" and "L" are accepted. Any other value, or null, throws, and the catch below
            // rethrows it as BDUnknownException.
            if (heightDataFlag.equals("H")) {/**高程数据标志*/
            	isStandardHeight = true;
            } else if (heightDataFlag.equals("L")) {
            	isStandardHeight = false;
            } else {
                throw  new BDParameterException("BDParameterException: sendLocationInfoReqCmdBDV21() 'String heightFlag' exception");
            }
            double temperatureValue = 0.0D;
            double humidityValue = 0.0D;
            StringBuffer sb = new StringBuffer();
            // The user address is fixed at seven zeros, and temperature and humidity are always
            // sent as 0.0.
            String locUserAddress = "0000000";
            String immediate = isImmediate ? "A" : "V";
            sb.append(locUserAddress).append(",")
                    .append(immediate).append(",")
                    .append(heightLocation).append(",")
                    .append(heightDataFlag).append(",");
            // Clears one of the two heights according to heightLocation. Case 0 clears the simple
            // height for "H" and the standard height for "L", cases 1 and 2 always clear the
            // simple height, and case 3 clears it only for "H". Other values keep both heights.
            switch (heightLocation) {
                case 0:
                	if(isStandardHeight){
                		simpleHeight = 0.0D;
                	}else {
                		standardHeight = 0.0D;
                	}
                    break;
                case 2:
                	simpleHeight = 0.0D;
                    break;
                case 1:
                    simpleHeight = 0.0D;
                    break;
                case 3:
                    if (isStandardHeight)simpleHeight = 0.0D;
                    break;
                default:
                    break;
            }

            // A zero height is written as "0", not "0.0". For example, (true, 2, "H", 5.5, 10.0,
            // 60) gives the body "0000000,A,2,H,0,10.0,0.0,0.0,60".
            sb.append(simpleHeight==0.0D?"0":simpleHeight).append(",")
            .append(standardHeight==0.0D?"0":standardHeight).append(",")
            .append(temperatureValue).append(",")
            .append(humidityValue).append(",")
            .append(timeFreq);
            cmdArr = Utils.bd2SendPackage(BDSendCommand.CCDWA.get$Cmd(), sb.toString());

        } catch (Exception e) {
            Log.e(TAG, "BDUnknownException:" + "sendBD21LocationInfo()", e);
            throw new BDUnknownException("BDUnknownException:" + "sendBD21LocationInfo", e);
        }
        return cmdArr;
    }
    
    
    /**
     * 向卡机发送CCWBA位置上报2,命令
     * @param userAddress 用户地址
     * @param heightFlag 高程数据标志
     * @param antennaHeight 天线高数值
     * @param timeFreq 频度
     * @throws BDParameterException
     * @throws BDUnknownException
     */
    public byte[] getLocationReport2CmdBDV21(String userAddress, String heightFlag,
            double antennaHeight, int timeFreq)
    		throws BDParameterException, BDUnknownException {
        byte[] cmdArr = null;

        // These checks run outside the try, so they reach the caller as BDParameterException and
        // are not wrapped.
        if (userAddress == null || userAddress.equals("")) {
            throw new BDParameterException("BDParameterException: sendLocationReport2CmdBDV21() 'String userAddress' parameter exception");
        } else if (heightFlag == null || heightFlag.equals("")) {
            throw  new BDParameterException("BDParameterException: sendLocationReport2CmdBDV21() 'String heightFlag' parameter exception");
        } else {
            try {
                StringBuffer sb = new StringBuffer();
                // The body is "userAddress,heightFlag,antennaHeight,timeFreq", with the height in
                // Double.toString form, for example "1234567,H,1.5,60".
                sb.append(userAddress).append(",")
                        .append(heightFlag).append(",")
                        .append(antennaHeight).append(",")
                        .append(timeFreq);
                cmdArr = Utils.bd2SendPackage(BDSendCommand.CCWBA.get$Cmd(), sb.toString());

            } catch (Exception e) {
                Log.e(TAG, "android.location.BDUnknownException:"  + "sendLocationReport2CmdBDV21()", e);
                throw new BDUnknownException("android.location.BDUnknownException:"  + "sendLocationReport2CmdBDV21()", e);
            }
        }
        return  cmdArr;
    }
    /* 向卡机发送CCWAA位置报告1命令 
    *
    * @param 传入BDLocationReport
 */
    public byte[]  getLocationReport1CmdBDV21(BDLocationReport report)throws BDParameterException {
        // The report's getters are appended without checks, so a null field is written as the text
        // "null".
        if (report == null) {
            throw new BDParameterException("BDParameterException: sendLocationReport1CmdBDV21() 'BDLocationReport report' parameter exception");
        }


        StringBuffer sb = new StringBuffer();
        sb.append(report.getMsgType()).append(",")
                .append(report.getReportFeq()).append(",")
                .append(report.getUserAddress()).append(",")
                .append(report.getReportTime()).append(",")                

                .append(report.getLatitude()).append(",")
                .append(report.getLatitudeDir()).append(",")

                .append(report.getLongitude()).append(",")
                .append(report.getLongitudeDir()).append(",")

                .append(report.getHeight()).append(",")
                .append(report.getHeightUnit());
        return  Utils.bd2SendPackage(BDSendCommand.CCWAA.get$Cmd(), sb.toString());

    }
	
	
    
    /**
     * 向卡机发送CCTXA短信命令
     *
     * @param receiveAddress 信息目的地址
     * @param commType       信息通信度
     * @param encodeMode     编码方式
     * @param responsemode   应答方式
     * @param message        消息
     * @return 信息发送
     * @throws BDUnknownException
     * @throws BDParameterException
     */
    public byte[] getSMSCmdBDV21(String receiveAddress, int commType, EncodeMode encodeMode,
            String responsemode, String message)
    		throws BDUnknownException, BDParameterException {
        // The three string arguments are checked in order, and the first null or empty one throws
        // an unwrapped BDParameterException.
        if (receiveAddress == null || receiveAddress.equals("")) {
            throw new BDParameterException("BDParameterException: sendSMSCmdBDV21() 'String receiveAddress' parameter exception");
        } else if (responsemode == null || responsemode.equals("")) {
            throw new BDParameterException("BDParameterException: sendSMSCmdBDV21() ' String responsemode' parameter exception");
        } else if (message == null || message.equals("")) {
            throw  new BDParameterException("BDParameterException: sendSMSCmdBDV21() 'String message' parameter exception");
        } else {
        	// A six-character address is padded to seven characters, the width of the fixed
        	// address used in the location request; other lengths are sent as given.
        	if(receiveAddress.length() == 6){
        		receiveAddress ="0"+receiveAddress;
        	}
            try {

                StringBuffer cmd = new StringBuffer();
                // Unlike the other builders, this header holds the command name itself and ends
                // with a comma, and it goes to bd2SendSMSPackage together with the separately
                // encoded message bytes.
                cmd.append(BDSendCommand.CCTXA.get$Cmd()).append(",")
                        .append(receiveAddress).append(",")
                        .append(commType).append(",") 
                        .append(encodeMode.getValue()).append(",");
                
                byte[] msgBuffer = null;
                switch (encodeMode) {
					case NUMBER:
					case CHINESE_CHAR:
						msgBuffer = message.getBytes("GBK");
						break;
					case MIX:
						// MIX messages get the byte 0xA4 put in front of their GBK bytes, and the
						// result is sent as hex text. doParseBDMessage drops the first two hex
						// digits to remove this byte again.
						byte[] array = message.getBytes("GBK");
						msgBuffer = new byte[array.length + 1];
						msgBuffer[0] = (byte) 0xA4;
						System.arraycopy(array, 0, msgBuffer, 1, array.length);
						// Need to hex encoding again...
						String hex = Utils.bytesToHexString2(msgBuffer);
						msgBuffer = hex.getBytes("GBK");
						break;
	
				default:
					break;
				}

                return Utils.bd2SendSMSPackage(cmd.toString(), msgBuffer);
            } catch (Exception e) {
                Log.e(TAG, "BDUnknownException:" + "sendSMSCmdBDV21()", e);
                throw  new BDUnknownException("BDUnknownException:" + "sendSMSCmdBDV21()", e);
            }


        }

    }
    /**
     * 向卡机发送CCRMO命令
     * @param cmd 被关闭指令名（BD 码）
     * @param switchMode 报文转发开关，取值1、2、3或4
     * @param timeFreq 时间轴位置
     * @return
     * @throws BDParameterException
     * @throws BDUnknownException
     */
    public byte[] getRMOCmdBDV21(String cmd, int switchMode, int timeFreq)
            throws BDParameterException, BDUnknownException {
        if (cmd == null || "".equals(cmd)) {
            throw new BDParameterException("BDParameterException: sendRMOCmdBDV21() 'String cmd' is null or empty parameter exception！");
        } else {
            // Only the values 1 to 4 are accepted; anything else throws before any packaging
            // happens.
            switch (switchMode) {
                case 1://禁止
                case 2://允许
                case 4:
                case 3:
                    break;
                default:
                    throw new BDParameterException("BDParameterException: sendRMOCmdBDV21() 'int switchMode' value is error!");
            }
            try {
                // The body is "cmd,switchMode,timeFreq", for example "CCDWA,1,0".
                return Utils.bd2SendPackage(BDSendCommand.CCRMO.get$Cmd(), cmd + "," + switchMode + ","+timeFreq);
            } catch (Exception e) {
                Log.e(TAG, "BDUnknownException:" + "sendRMOCmdBDV21()", e);
                throw  new BDUnknownException("BDUnknownException:" + "sendRMOCmdBDV21()", e);
            }

        }
    }
   
    
    /**
     * A null command gives an empty string; otherwise the result is whatever toCmdString returns.
     */
    public String getBDNALCmd(BDNALCmd bdnalCmd) {
    	if (bdnalCmd == null) {
    		return "";
		}
    	return bdnalCmd.toCmdString();
    }
    
}
