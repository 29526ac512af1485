package com.raldazo.insurance.utils;

import java.util.regex.Pattern;

/**
 * E-mail address check.
 */
public class EmailUtils {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean verifyEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
