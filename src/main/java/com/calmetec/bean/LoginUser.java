/*
 * Holds one signed-in user's email, name and key, each defaulting to empty.
 */
package com.calmetec.bean;

public class LoginUser {
	public String email = "";
	public String username = "";
	public String userkey = "";
}
