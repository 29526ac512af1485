package com.raldazo.insurance.db.constant;

/**
 * 和数据库版本相关的类
 * 
 */
public class Database {

	/**
	 * 数据库默认版本
	 */
	public static final int version = 1;
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "Insurance1.0";



}
