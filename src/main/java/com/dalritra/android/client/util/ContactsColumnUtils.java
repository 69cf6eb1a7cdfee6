/*
 * Converts rows of a contacts Cursor into model objects, finding each column by name with
 * getColumnIndex. selectContactsColumn builds one ContactsModle from the row after the cursor's
 * current position and leaves the cursor open. selectContactsColumnList builds one
 * SearchContactsModel for each remaining row, reading a department-aware column set or a plain one
 * depending on its flag, and always closes the cursor before returning.
 */
package com.dalritra.android.client.util;

import android.database.Cursor;

import com.dalritra.android.me.bean.ContactsModle;
import com.dalritra.android.me.bean.SearchContactsModel;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;

import java.util.ArrayList;

public class ContactsColumnUtils {
	/**
	 * 读取cursor中第一条联系人记录
	 * @param cursor
	 * @return ContactsModle
	 */
	public ContactsModle selectContactsColumn(Cursor cursor){
		ContactsModle model = null;
		if(cursor!=null && cursor.getCount() > 0){
			// moveToNext starts from the cursor's current position, so a fresh cursor yields its
			// first row; the break stops after that single row.
			while (cursor.moveToNext()) {
				String createTime = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.createTime));
				String userDepID = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.minimumDepartmentId));				
				String userPinYin = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.pinyin));
				String userAccount = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userAccount));				
				String userName = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userName));
				String userNameJP = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userNameJianPin));	
				model = new ContactsModle(userAccount, userName, userDepID, userPinYin, userNameJP, createTime);
				break;
			}
		}
		
		return model;
	}
	
	/**
	 * 读取联系人列表，读取后关闭cursor
	 * @param cursor
	 * 			查询地址本的cursor
	 * @param IsDepMembers
	 *            判断是查询部门人还是全局
	 * @return ArrayList<SearchContactsModel>
	 */
	public ArrayList<SearchContactsModel> selectContactsColumnList(Cursor cursor,boolean IsDepMembers){
		ArrayList<SearchContactsModel> list = new ArrayList<SearchContactsModel>();
		list.clear();
		if (IsDepMembers) {
			// A null or empty cursor leaves the list empty.
			if(cursor!=null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
	//				0:用户真实姓名 1：唯一标识 2：部门ID  3：部门名字   4:联系电话  
					String userName = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userName));
					String userAccount = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userAccount));
					String depId = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.minimumDepartmentId));				
					// In this mode the cursor must also carry DepartmentColumnModel's department
					// name column alongside the contact columns.
					String departmentName = cursor.getString(cursor.getColumnIndex(DepartmentColumnModel.departmentName));
					String myphone = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.mobile));
					SearchContactsModel model = new SearchContactsModel(userAccount, userName,departmentName, depId,myphone);
					list.add(model);
				}
			}
		}else {
			if(cursor!=null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
//					0:用户真实姓名  1：唯一标识   2:联系电话  
					String userName = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userName));
					String userAccount = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.userAccount));
					String myphone = cursor.getString(cursor.getColumnIndex(ContactsColumnModel.mobile));
					SearchContactsModel model = new SearchContactsModel(userAccount, userName,"",myphone);
					list.add(model);
				}
			}
		}
		// The cursor is closed on every path, including when it held no rows, so callers must not
		// reuse it.
		if(cursor!=null && !cursor.isClosed() ){
			cursor.close();
		}
		return list;
	}
}
