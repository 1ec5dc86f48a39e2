package cn.obvifen.sdk.login.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public class Checker {
	/** One CJK unified ideograph: the basic block, extension A and the supplementary extensions. */
	private static final String HAN = "[\\u3400-\\u4DBF\\u4E00-\\u9FFF\\x{20000}-\\x{2EBEF}\\x{30000}-\\x{323AF}]";
	/** Ideographs, with single middle dots "·" only between them. */
	private static final Pattern NAME = Pattern.compile("^" + HAN + "+(·" + HAN + "+)*$");
	private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_DIGITS = "10X98765432";

	/** A real name: two or more Chinese characters, a "·" allowed between them. Null gives false. */
	public static boolean checkPUsername(String name) {
		if (name == null || !NAME.matcher(name).matches()) {
			return false;
		}
		String ideographs = name.replace("·", "");
		return ideographs.codePointCount(0, ideographs.length()) >= 2;
	}

	/**
	 * An 18-character mainland ID number: 17 digits and a digit or X/x; positions 7-14 a real
	 * yyyyMMdd birth date from 1900 up to today; the last character the GB 11643 check digit.
	 * Null gives false.
	 */
	public static boolean checkPPeopleSign(String id) {
		if (id == null || !ID.matcher(id).matches()) {
			return false;
		}
		int year = Integer.parseInt(id.substring(6, 10));
		int month = Integer.parseInt(id.substring(10, 12));
		int day = Integer.parseInt(id.substring(12, 14));
		if (year < 1900) {
			return false;
		}
		Calendar birth = new GregorianCalendar();
		birth.clear();
		birth.setLenient(false);
		birth.set(year, month - 1, day);
		try {
			if (birth.getTimeInMillis() > System.currentTimeMillis()) {
				return false;
			}
		} catch (IllegalArgumentException e) {
			// not a calendar date (e.g. month 13 or February 30)
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == CHECK_DIGITS.charAt(sum % 11);
	}
}
