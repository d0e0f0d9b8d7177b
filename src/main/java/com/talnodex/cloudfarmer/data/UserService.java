/*
 * Looks up and edits User rows by uid through one lazily created instance that holds the UserDao.
 * Each save method reloads the user by uid, changes one field and writes the row back with
 * insertOrReplace. When no user has that uid, nothing is written.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;

import de.greenrobot.dao.query.Query;

public class UserService {

	private static UserService instance = null;
	private UserDao userDao = null;

	/**
	 * CFApplication.daoSession is read once here, so the session must exist before the first
	 * getInstance call.
	 */
	private UserService() {
		userDao = CFApplication.daoSession.getUserDao();
	}

	public static UserService getInstance() {
		if (instance == null) {
			instance = new UserService();
		}

		return instance;
	}

	public User getUser(Long uid) {
		User user = null;
		Query query = userDao.queryBuilder()
				.where(UserDao.Properties.Uid.eq(uid)).build();
		// Returns null when no row has this uid.
		user = (User) query.unique();
		return user;
	}

	public void saveHeadLink(Long uid, String headLink) {
		User user = null;
		Query query = userDao.queryBuilder()
				.where(UserDao.Properties.Uid.eq(uid)).build();
		user = (User) query.unique();
		if (user != null) {
			user.setHeadLink(headLink);
			userDao.insertOrReplace(user);
		}
	}

	public void saveName(Long uid, String name) {
		User user = null;
		Query query = userDao.queryBuilder()
				.where(UserDao.Properties.Uid.eq(uid)).build();
		user = (User) query.unique();
		if (user != null) {
			user.setUsername(name);
			userDao.insertOrReplace(user);
		}
	}

	public void saveNickname(Long uid, String nickname) {
		User user = null;
		Query query = userDao.queryBuilder()
				.where(UserDao.Properties.Uid.eq(uid)).build();
		user = (User) query.unique();
		if (user != null) {
			user.setNickName(nickname);
			userDao.insertOrReplace(user);
		}
	}

}
