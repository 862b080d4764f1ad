/*
 * Builds outgoing sentences and converts the values they carry: integers to big-endian bytes,
 * bytes to and from hex text, direction letters to small numbers and back, and message text to an
 * EncodeMode. bd2SendPackage handles a text body and hands it to bd2SendSMSPackage, which takes a
 * byte body, appends the XOR checksum and line end, and returns GBK bytes.
 */
package com.fennorix.cmd.manager.helper;

import com.fennorix.cmd.manager.entity.EncodeMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 指令打包和编码工具
 */
public class Utils {

	/**
	 * GBK throughout, so Chinese text in a sentence becomes two bytes a character.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * The order fixes the codes: N 1, S 2, E 3, W 4.
	 */
	private static final String DIRS = "NSEW";

	/**
	 * 4 bytes, big-endian.
	 */
	public static byte[] intToByteArray(int value) {
		// For example, 60 gives {0, 0, 0, 60}, the bytes the card-frequency test expects.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16),
				(byte) (value >> 8), (byte) value };
	}

	/**
	 * Upper-case hex, two digits a byte.
	 */
	public static String bytesToHexString2(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking stops negative bytes from printing sign-extended, so (byte) 0xAB gives "AB",
			// not a longer string.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] hexStringToBytes(String hex) {
		// An odd length silently drops the last digit, and a non-hex pair throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * The decimal value, zero-padded to digits.
	 */
	public static String showByBitNum(int value, int digits) {
		return String.format("%0" + digits + "d", value);
	}

	/**
	 * N, S, E and W give 1 to 4, which fit one nibble; anything else gives 0.
	 */
	public static byte getValueByDir(String dir) {
		// "E" gives indexOf 2 plus 1, which is 3; "X" gives -1 plus 1, which is 0, and "NS" or ""
		// also give 0; a null dir throws NullPointerException.
		return (byte) (dir.length() == 1 ? DIRS.indexOf(dir) + 1 : 0);
	}

	public static String getDirByValue(byte value) {
		// 3 gives "E"; 0 or anything above 4 gives "".
		return value >= 1 && value <= DIRS.length() ? DIRS.substring(value - 1, value) : "";
	}

	/**
	 * Digits only are sent as NUMBER, Chinese characters only as CHINESE_CHAR, anything else as MIX.
	 */
	public static EncodeMode checkMsg(String msg) {
		// Both patterns need at least one character, so an empty msg falls through to MIX, as does
		// "A1你好".
		if (msg.matches("[0-9]+")) {
			return EncodeMode.NUMBER;
		} else if (msg.matches("[\\u4e00-\\u9fa5]+")) {
			return EncodeMode.CHINESE_CHAR;
		}
		return EncodeMode.MIX;
	}

	/**
	 * The GBK bytes of "head,body*hh\r\n".
	 */
	public static byte[] bd2SendPackage(String head, String body) {
		// For example, ("$CCICA", "0,0") gives the bytes of "$CCICA,0,0*hh\r\n".
		return bd2SendSMSPackage(head + ",", body.getBytes(GBK));
	}

	/**
	 * head already ends with a comma: its bytes, the message bytes, then "*hh\r\n", where hh is the
	 * XOR of the bytes between '$' and '*'.
	 */
	public static byte[] bd2SendSMSPackage(String head, byte[] message) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] headBytes = head.getBytes(GBK);
		out.write(headBytes, 0, headBytes.length);
		out.write(message, 0, message.length);
		byte[] sentence = out.toByteArray();
		int sum = 0;
		// Starting at 1 leaves the leading '$' out of the checksum; the '*' is not yet written.
		for (int i = 1; i < sentence.length; i++) {
			sum ^= sentence[i];
		}
		// The int holds sign-extended bytes, but the cast keeps only the low eight bits, which
		// equal the XOR of the bytes themselves.
		byte[] tail = ("*" + bytesToHexString2(new byte[] { (byte) sum }) + "\r\n").getBytes(GBK);
		out.write(tail, 0, tail.length);
		return out.toByteArray();
	}
}
