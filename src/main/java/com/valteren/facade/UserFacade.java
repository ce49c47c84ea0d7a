/*
 * Combines local and remote user handling. The logged-in user is read, set and cleared through
 * UserDao, with each call opening and closing it, while login and registration go to UserHttp and
 * their results reach the caller through the supplied ResponseHandler.
 */
package com.valteren.facade;

import android.content.Context;

import com.valteren.dao.UserDao;
import com.valteren.domain.User;
import com.valteren.http.UserHttp;

import java.io.Serializable;

import org.apache.http.client.ResponseHandler;

public class UserFacade implements Serializable {
	
	private UserDao userDao;
	private UserHttp userHttp;

	public UserFacade(Context context) {
		userDao = new UserDao(context);
		userHttp = new UserHttp();
	}

	public User getLogined() {
		userDao.open();
		User u = userDao.getLogined();
		userDao.close();
		return u;
	}

	/**
	 * Returns nothing itself; any outcome arrives through responseHandler.
	 */
	public void login(User user, ResponseHandler<User> responseHandler) {
		userHttp.runLoginUser(user, responseHandler);
	}

	public void setLogout() {
		userDao.open();
		userDao.logoutUser();
		userDao.close();
	}

	public void setLogined(User user) {
		userDao.open();
		userDao.loginUser(user);
		userDao.close();
	}

	public void regist(User user, ResponseHandler<User> responseHandler) {
		userHttp.runRegistUser(user, responseHandler);
	}
	
}
