/*
 * Static helpers that read and change contacts, contact details and departments, plus their NOC
 * variants, through a content provider addressed by MeContactsUri. Each method builds a
 * parameterized selection, calls the ContentResolver, and turns the returned count or cursor into
 * a boolean. The existence checks close their own cursor, but methods that return a Cursor leave
 * closing it to the caller. Departments form a tree through a dot-separated id path.
 * queryContactsWithDepId and upDataDepFlag use that path to reach a department together with all
 * of its descendants. An image helper shares one lazily built set of display options.
 */
package com.dalritra.android.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.provider.ContactsDetailsColumnModel;
import com.dalritra.android.me.provider.DepartmentColumnModel;
import com.dalritra.android.me.provider.MeContactsUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class MeContactsUtils {

	/**
	 * Built on the first setSelfInfo call and reused afterwards. RGB_565 uses two bytes per pixel.
	 */
	static DisplayImageOptions op;

	public static void setSelfInfo(Context mContext, String photoPath,
			ImageView img_shower) {

		if (op == null) {
			op = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		// When StringUtils.isBlank reports the path as blank, nothing is loaded and the view keeps
		// its current image.
		if (!StringUtils.isBlank(photoPath))
			ImageLoader.getInstance().displayImage(photoPath, img_shower, op);
	}

	/**
	 * Clears the disk cache of the shared ImageLoader singleton, which affects every image it has
	 * cached, not only the self photo.
	 */
	public static void cleanImageLoad() {
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * Only -1 counts as failure, so an update that matched no row still returns true.
	 */
	public static boolean updataContactsWithUserAccount(Context c,
			ContentValues values, String userAccount) {
		Uri uri = MeContactsUri.UPDATA_URI;
		String selection = ContactsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };

		ContentResolver resolver = c.getContentResolver();
		int updateCount = resolver.update(uri, values, selection, selectionArgs);
		if (updateCount != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when at least one row matches. The cursor is closed on both paths.
	 */
	public static boolean isHaveContactWithUserAccount(Context c,
			String userAccount) {
		Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
		String selection = ContactsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };
		ContentResolver resolver = c.getContentResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	/**
	 * Same check as isHaveContactWithUserAccount, but against the NOC contacts URI.
	 */
	public static boolean isHaveContactWithUserAccountNoc(Context c,
			String userAccount) {
		Uri uri = MeContactsUri.QUERY_NOC_CONTACTS_URI;
		String selection = ContactsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };
		ContentResolver resolver = c.getContentResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	public static boolean isHaveContactWithUserName(Context c, String userName) {
		Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
		String selection = ContactsColumnModel.userName + " = ?";
		String[] selectionArgs = { userName };
		ContentResolver resolver = c.getContentResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	/**
	 * True only if at least one row was removed, unlike deleteContactWithUserName, which also
	 * accepts zero.
	 */
	public static boolean deleteContactWithUserAccount(Context c,
			String userAccount) {
		Uri uri = MeContactsUri.DELETE_URI;
		String selection = ContactsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };
		ContentResolver resolver = c.getContentResolver();
		int deleteCount = resolver.delete(uri, selection, selectionArgs);
		if (deleteCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean deleteContactWithUserAccountNoc(Context c,
			String userAccount) {
		Uri uri = MeContactsUri.DELETE_NOC_URI;
		String selection = ContactsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };
		ContentResolver resolver = c.getContentResolver();
		int deleteCount = resolver.delete(uri, selection, selectionArgs);
		if (deleteCount > 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Deletes only the rows where both the account and the minimum department id match.
	 */
	public static boolean deleteContactWithUserAccountDptID(Context c,
			String userAccount,String depId) {
		Uri uri = MeContactsUri.DELETE_URI;
		String selection = ContactsColumnModel.userAccount + " = ? and "+ContactsColumnModel.minimumDepartmentId+" = ?";
		String[] selectionArgs = { userAccount,depId };
		ContentResolver resolver = c.getContentResolver();
		int deleteCount = resolver.delete(uri, selection, selectionArgs);
		if (deleteCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean deleteContactDetailWithUserAccount(Context c,
			String userAccount) {
		Uri uri = MeContactsUri.DELETE_CONTACTS_DETAILS_URI;
		String selection = ContactsDetailsColumnModel.userAccount + " = ?";
		String[] selectionArgs = { userAccount };

		ContentResolver resolver = c.getContentResolver();
		int deleteCount = resolver.delete(uri, selection, selectionArgs);
		if (deleteCount > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Removes detail rows for the account only within the given department.
	 */
	public static boolean deleteContactDetailWithUserAccountDptId(Context c,
			String userAccount,String dptId) {
		Uri uri = MeContactsUri.DELETE_CONTACTS_DETAILS_URI;
		String selection = ContactsDetailsColumnModel.userAccount + " = ? and "+
		                    ContactsDetailsColumnModel.departmentId+" = ?";
		String[] selectionArgs = { userAccount,dptId };

		ContentResolver resolver = c.getContentResolver();
		int deleteCount = resolver.delete(uri, selection, selectionArgs);
		if (deleteCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Zero inserted rows still returns true, because only -1 counts as failure. bulkInsertDep, by
	 * contrast, requires more than zero.
	 */
	public static boolean bulkInsertContacts(Context c, ContentValues[] values) {
		Uri uri = MeContactsUri.INSERT_MORE_URI;
		ContentResolver resolver = c.getContentResolver();
		int insertCount = resolver.bulkInsert(uri, values);
		if (insertCount != -1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean bulkInsertNOCContacts(Context c,
			ContentValues[] values) {
		Uri uri = MeContactsUri.INSERT_NOC_MORE_URI;
		ContentResolver resolver = c.getContentResolver();
		int insertCount = resolver.bulkInsert(uri, values);
		if (insertCount != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns every contact row. The caller must close the cursor, which may be null.
	 */
	public static Cursor queryAllContacts(Context c) {
		Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
		ContentResolver resolver = c.getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		return cursor;
	}

	public static Cursor queryContact(Context c, String userAccount) {
		Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
		String selection = ContactsColumnModel.userAccount + "=?";
		String[] selectionArgs = { userAccount };
		ContentResolver resolver = c.getContentResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);
		return cursor;
	}

	/**
	 * Returns true even when nothing was deleted, because only -1 counts as failure.
	 */
	public static boolean deleteContactWithUserName(Context c, String userName) {
		Uri uri = MeContactsUri.DELETE_URI;
		String selection = ContactsColumnModel.userName + " = ?";
		String[] selectionArgs = { userName };
		ContentResolver resolver = c.getContentResolver();

		if (resolver.delete(uri, selection, selectionArgs) != -1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean deleteDepWithDepId(Context c, String depId) {

		Uri url = MeContactsUri.DELETE_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentId + " = ? ";
		String[] selectionArgs = { depId };
		int deleteCount = c.getContentResolver().delete(url, selection,
				selectionArgs);
		if (deleteCount > 0)
			return true;
		else
			return false;
	}

	public static boolean deleteDepWithDepName(Context c, String depName) {

		Uri url = MeContactsUri.DELETE_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentName + " = ? ";
		String[] selectionArgs = { depName };
		int deleteCount = c.getContentResolver().delete(url, selection,
				selectionArgs);
		if (deleteCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * Reuses getDepCursorWithDepId and closes its cursor before returning.
	 */
	public static boolean isHaveDepWithDepId(Context c, String depId) {
		Cursor cursor = getDepCursorWithDepId(c, depId);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	public static boolean isHaveDepWithDepName(Context c, String depName) {
		Cursor cursor = getDepCursorWithDepName(c, depName);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}

	public static Cursor getDepCursorWithDepName(Context c, String depName) {
		Uri uri = MeContactsUri.QUERY_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentName + " = ?";
		String[] selectionArgs = { depName };
		Cursor cursor = c.getContentResolver().query(uri, null, selection,
				selectionArgs, null);
		return cursor;
	}

	/**
	 * True only when at least one department row was updated.
	 */
	public static boolean updateDepWithId(Context c, ContentValues values,
			String depId) {

		Uri uri = MeContactsUri.UPDATA_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentId + " = ? ";
		String[] selectionArgs = { depId };
		int updateCount = c.getContentResolver().update(uri, values, selection,
				selectionArgs);
		if (updateCount > 0)
			return true;
		else
			return false;
	}

	public static boolean updataDepWithDepName(Context c,
			ContentValues values, String depName) {

		Uri uri = MeContactsUri.UPDATA_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentName + " = ? ";
		String[] selectionArgs = { depName };
		int updateCount = c.getContentResolver().update(uri, values, selection,
				selectionArgs);
		if (updateCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * An empty array, or a provider that inserts nothing, gives false.
	 */
	public static boolean bulkInsertDep(Context c, ContentValues[] values) {

		Uri uri = MeContactsUri.BULK_INSERT_DEPARTMENT_URI;

		int inserCount = c.getContentResolver().bulkInsert(uri, values);
		if (inserCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * 多插入或更新NOC部门
	 */
	public static boolean bulkInsertNOCDep(Context c, ContentValues[] values) {

		Uri uri = MeContactsUri.BULK_INSERT_NOC_DEPARTMENT_URI;

		int inserCount = c.getContentResolver().bulkInsert(uri, values);
		if (inserCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * The caller owns and must close the returned cursor.
	 */
	public static Cursor getDepCursorWithDepId(Context c, String depId) {
		Uri uri = MeContactsUri.QUERY_DEPARTMEMT_URI;
		String selection = DepartmentColumnModel.departmentId + " = ?";
		String[] selectionArgs = { depId };
		Cursor cursor = c.getContentResolver().query(uri, null, selection,
				selectionArgs, null);
		return cursor;
	}

	/**
	 * A null selection selects every department row.
	 */
	public static Cursor queryAllDep(Context c) {
		Uri uri = MeContactsUri.QUERY_DEPARTMEMT_URI;
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = c.getContentResolver().query(uri, null, selection,
				selectionArgs, null);
		return cursor;
	}

	/**
	 * 查询所有NOC部门
	 */
	public static Cursor queryAllNOCDep(Context c) {
		Uri uri = MeContactsUri.QUERY_NOC_DEPARTMEMT_URI;
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = c.getContentResolver().query(uri, null, selection,
				selectionArgs, null);
		return cursor;
	}

	public static Cursor queryContactsWithDepId(Context c, String depId) {
		// The selection names columns with the meContactsTable and meDepartmentTable prefixes, so
		// this URI must expose both tables. The caller closes the returned cursor.
		Uri uri = MeContactsUri.QUERY_TABLES_URI;
		// Joins contacts to departments. The like pattern matches depId as a whole element of the
		// dot-separated path (".00.0901"), so an id such as "12" does not match "112" or "123".
		String selection = "meContactsTable."
				+ ContactsColumnModel.minimumDepartmentId + " = "
				+ "meDepartmentTable." + DepartmentColumnModel.departmentId
				+ " and ('.' || " + "meDepartmentTable."
				+ DepartmentColumnModel.departmentIdPath + " || '.' like ? )";
		// For depId "0901" the pattern is "%.0901.%", which matches the wrapped path ".00.0901."
		// and also any deeper path that contains that element.
		String[] selectionArgs = { "%." + depId + ".%" };

		Cursor query = c.getContentResolver().query(uri, null, selection,
				selectionArgs, null);
		return query;
	}

	public static Cursor queryNOCContactsWithDepId(Context c, String depId) {
		// Unlike queryContactsWithDepId, this is an exact match on the minimum department id, so
		// contacts in sub-departments are not included.
		Uri uri = MeContactsUri.QUERY_NOC_CONTACTS_URI;
		String selection = ContactsColumnModel.minimumDepartmentId + " = ?";
		String[] selectionargs = { depId };
		Cursor query = c.getContentResolver().query(uri, null, selection,
				selectionargs, null);
		return query;
	}

	/**
	 * Returns null, not an empty array, when the list is null or empty. Callers that pass the
	 * result to a bulk insert must handle that case.
	 */
	public static ContentValues[] getUpdataContentValuesArr(
			ArrayList<ContentValues> list) {
		ContentValues[] values = null;
		if (list != null && list.size() > 0) {
			values = new ContentValues[list.size()];
			for (int i = 0; i < list.size(); i++) {
				values[i] = list.get(i);
			}
		}
		return values;
	}
	
	public static void upDataDepFlags(Context c,Set<String> depIds) {
		// depIds must not be null. Each id is flagged in turn, and the individual results are
		// ignored.
		Iterator<String> iterator = depIds.iterator();
		 while (iterator.hasNext()) {     
		       upDataDepFlag(c, iterator.next());
		 } 
	}

	/**
	 * Sets isDownLoadFlag to 1 on a department and on all of its descendants, found by path.
	 * Returns true if any row changed.
	 */
	public static boolean upDataDepFlag(Context c, String depId) {
		String departmentIdPath = null;
		String selection1 = null;
		String[] selectionArgs1 = null;

		// department "1" is the root: flag every department
		if (!"1".equals(depId)) {

			String[] projections = { DepartmentColumnModel.departmentIdPath };
			String selection = DepartmentColumnModel.departmentId + " = ?";
			String[] selectionArgs = { depId };

			// Projects only the path column, because the path is the only value needed to build
			// the subtree match.
			Cursor cursor = c.getContentResolver().query(
					MeContactsUri.QUERY_DEPARTMEMT_URI, projections, selection,
					selectionArgs, null);

			// If several rows match, the last row's path wins. If none match, the path stays null,
			// and the patterns use the literal string "null".
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					departmentIdPath = cursor.getString(cursor
							.getColumnIndex(DepartmentColumnModel.departmentIdPath));
				}
				cursor.close();
			}

			selection1 = "(" + DepartmentColumnModel.departmentIdPath + " = ? or "
					+ DepartmentColumnModel.departmentIdPath + " like ?)";
			// Flags the department and all its descendants. For example, path ".00.0901" matches
			// both ".00.0901" and ".00.0901.090101", but not ".00.09011".
			selectionArgs1 = new String[] { departmentIdPath + "", departmentIdPath + ".%" };

		}

		ContentValues values = new ContentValues();
		values.put(DepartmentColumnModel.isDownLoadFlag, 1);
		Uri uri = MeContactsUri.UPDATA_DEPARTMEMT_URI;
		// For the root id "1", both the selection and its arguments are null, so the update
		// applies to every department row.
		int count = c.getContentResolver().update(uri, values, selection1, selectionArgs1);
		if (count > 0)
			return true;
		else
			return false;

	}

	/**
	 * True when a contact row exists for this account under this minimum department id. The cursor
	 * is closed on both paths.
	 */
	public static boolean selectUserTableDpt(Context context, String userAccount, String depId) {
		Uri uri = MeContactsUri.QUERY_CONTACTS_URI;
		String selection = ContactsColumnModel.userAccount + " = ? and "+
		                    ContactsColumnModel.minimumDepartmentId+" = ?";
		String[] selectionArgs = { userAccount,depId };
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, null, selection, selectionArgs,
				null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return true;
		} else {
			if (cursor != null)
				cursor.close();
			return false;
		}
	}
	
	/**
	 * Null selection: deletes every contact row. Returns true unless the provider reports -1.
	 */
	public static boolean deleteContact(Context c) {
		Uri uri = MeContactsUri.DELETE_URI;
		ContentResolver resolver = c.getContentResolver();
		if (resolver.delete(uri, null, null) != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Deletes every department row. Only -1 counts as failure.
	 */
	public static boolean deleteDepetment(Context c) {
		Uri uri = MeContactsUri.DELETE_DEPARTMEMT_URI;
		ContentResolver resolver = c.getContentResolver();
		if (resolver.delete(uri, null, null) != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Deletes every NOC contact row. Only -1 counts as failure.
	 */
	public static boolean deleteNOCContact(Context c) {
		Uri uri = MeContactsUri.DELETE_NOC_URI;
		ContentResolver resolver = c.getContentResolver();
		if (resolver.delete(uri, null, null) != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Deletes every NOC department row. Only -1 counts as failure.
	 */
	public static boolean deleteNOCDepetment(Context c) {
		Uri uri = MeContactsUri.DELETE_NOC_DEPARTMEMT_URI;
		ContentResolver resolver = c.getContentResolver();
		if (resolver.delete(uri, null, null) != -1) {
			return true;
		} else {
			return false;
		}
	}
	

}
