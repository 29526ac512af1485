package com.raldazo.insurance.db;

/**
 * 数据库进行操作的监听器
 */
public interface ISmartSQLiteListener {
	/**
	 * 在onCreate中执行的操作
	 */
	public void onDBCreate(String msg);


	/**
	 * 在onUpgrade中执行的操作
	 */
	public void onDBUpgrade(String msg, int oldVersion, int newVersion);


	/**
	 * 在执行createTable中执行的操作
	 */
	public void onCreateTable(String dbName, String tableName);


	/**
	 * 在执行deletTable中执行的操作
	 */
	public void onDeletTable(String dbName, String tableName);


	/**
	 * 在执行insertRecord中执行的操作
	 */
	public void onInsertRecord(String dbName, String tableName);


	/**
	 * 在执行update/incrementField/deleteField中执行的操作
	 */
	public void onUpdateRecord(String dbName, String tableName);


	/**
	 * 在执行deleteRecord中执行的操作
	 */
	public void onDeleteRecord(String dbName, String tableName, int deleteNum);


	/**
	 * 在执行insert/update/delete中出现错误所执行的操作
	 */
	public void onError(String dbName, String tableName, String msg);
}
