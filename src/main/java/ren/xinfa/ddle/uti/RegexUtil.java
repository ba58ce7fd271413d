package ren.xinfa.ddle.uti;

/**
 * Number formats of the login and registration forms.
 */
public class RegexUtil {
	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNumber(String str) {
		return str.matches("1[3-9]\\d{9}");
	}

	/** A fixed-line number with its area code, such as 010-12345678. */
	public static boolean isPhoneNumber(String str) {
		return str.matches("0\\d{2,3}-?\\d{7,8}");
	}
}
