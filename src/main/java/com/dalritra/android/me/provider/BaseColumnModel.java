/*
 * Holds the primary-key column name that the table model classes inherit.
 */
package com.dalritra.android.me.provider;

/**
 * 数据库基础Model
 */
public class BaseColumnModel
{
	// columns
	/**
	 * ID
	 **/
	public static final String ID = "_id";
	/**
	 * _ID is only a second name for the same "_id" column.
	 */
	public static final String _ID = ID;

}
