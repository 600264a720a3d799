/*
 * Names the eight columns of the bgame table, each with its position. columnNames() returns the
 * names in declaration order, and that list is the projection GameRecordHelper queries with, so
 * each columnIndex must equal its constant's place in values() for cursor reads to land on the
 * right column.
 */
package com.talsatra.market.db;

public enum GameRecordColumn {

	FILE_UID("file_uid", 0),
	MOBO_PACKAGE("mobo_package", 1), 
	PACKAGE("package", 2),
	VERSION_CODE("version_code",3),
	DATA_PATH("data_path", 4),
	UPDATE_TIME("update_time", 5),
	SIZE("size",6),
	APK_SIZE("apk_size",7);

	public final String columnName;
	public final int columnIndex;

	GameRecordColumn(String columnName, int columnIndex) {
		this.columnName = columnName;
		this.columnIndex = columnIndex;
	}

	/**
	 * Returning the raw column name lets a constant be joined straight into a selection string,
	 * for example "file_uid=?".
	 */
	@Override
	public final String toString() {
		return columnName;
	}

	/**
	 * 获取所有Column的字符列表
	 * 
	 * @return String[]
	 */
	public static String[] columnNames() {
		GameRecordColumn[] columns = values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = columns[i].columnName;
		}
		return strings;
	}
}
