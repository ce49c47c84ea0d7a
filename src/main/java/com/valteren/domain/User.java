/*
 * Serializable account record, which lets screens hand it to each other as an intent extra, as
 * SynchronizeMenu does under "user".
 */
package com.valteren.domain;

import java.io.Serializable;

/**
 * An account of the app's server. userId is 0 until a login sets it.
 */
public class User implements Serializable {

	/**
	 * Strings start empty, not null, so a User given only a username still returns a non-null
	 * password and email.
	 */
	private String username = "";
	private String password = "";
	private String email = "";
	private int userId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
