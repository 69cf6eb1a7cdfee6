/*
 * Reads the departmentId column from the row after the cursor's current position, returning null
 * for a null or empty cursor and leaving the cursor open.
 */
package com.dalritra.android.client.util;

import android.database.Cursor;

import com.dalritra.android.me.provider.DepartmentColumnModel;

public class DepartmentColumnUtils {
	/**
	 * 读取cursor中第一条记录的部门唯一标识
	 * @param cursor
	 * @return String
	 */
	public String DepartmentColumnName(Cursor cursor){
		String userDepID = null;
		if(cursor!=null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
//				部门唯一标识
				userDepID = cursor.getString(cursor.getColumnIndex(DepartmentColumnModel.departmentId));				
				break;
			}
		}
		return userDepID;
	}
}
