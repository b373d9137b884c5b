package com.soldanix.util;

public class UtilWifi102 {

	/**
	 * 检验账号合法性.
	 * 
	 * @param account
	 *            the account
	 * @return true, if is account legal
	 */
	public static boolean isAccountLegal(String account) {
		// The whole string must match, and the empty string is accepted.
		return account.matches("[A-Za-z]*[0-9A-Za-z_]*");
	}

	/**
	 * 检验密码合法性
	 * 
	 * @param password
	 *            the password
	 * @return true, if is password legal
	 */
	public static boolean isPasswordLegal(String password) {
		// Letters and digits only, and an empty password passes.
		return password.matches("[A-Za-z0-9]*");
	}

	/**
	 * 检验Email.
	 * 
	 * @param email
	 *            the email
	 * @return true, if is email legal
	 */
	public static boolean isEmailLegal(String email) {
		return email.matches("[A-Za-z0-9_]+@[A-Za-z0-9]+\\.[A-Za-z0-9.]*");
	}

}
