/*
 * Looks up entries in the local Dictionary table: either the children of a parent code or one
 * entry by its own code.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.Dictionary;
import com.talnodex.cloudfarmer.bean.DictionaryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 字典工具类
 */
public class DictionaryUtil {

	private DictionaryUtil() {

	}

	/**
	 * Returns every entry whose FatherCode equals code; the list is empty when there are none.
	 */
	public static List<Dictionary> getDic(String code) {
		DictionaryDao dictionaryDao = CFApplication.daoSession
				.getDictionaryDao();
		QueryBuilder<Dictionary> dictionaryQueryBuilder = dictionaryDao
				.queryBuilder();
		List<Dictionary> list = dictionaryQueryBuilder
				.where(DictionaryDao.Properties.FatherCode.eq(code)).list();
		return list;
	}

	/**
	 * limit(1) makes unique return the first matching entry, or null when there is none.
	 */
	public static Dictionary getDicByCode(String code) {
		DictionaryDao dictionaryDao = CFApplication.daoSession
				.getDictionaryDao();
		QueryBuilder<Dictionary> dictionaryQueryBuilder = dictionaryDao
				.queryBuilder();
		Dictionary unique = dictionaryQueryBuilder
				.where(DictionaryDao.Properties.Code.eq(code)).limit(1)
				.unique();
		return unique;
	}
}
