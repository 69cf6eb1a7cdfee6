/*
 * Exposes the contacts, department, contact-details and two NOC tables of a SQLCipher database
 * through a content provider that picks each operation by the path of the request URI. Every data
 * call first runs onCreateTable, which opens the database on first use and keeps it in the static
 * Config.db. The code from the static matcher then selects the table. Writes notify observers of
 * the request URI. Unknown paths fall through, so query and insert return null and delete, update
 * and bulkInsert return -1.
 */
package com.dalritra.android.me.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeDbHelper;
import com.dalritra.android.me.MeDbReq;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteQueryBuilder;

/**
 * 联系人内容提供者服务
 *
 */
public class ContactsContentProvider extends ContentProvider
{
	/**
	 * Assigned only inside onCreateTable while it opens the database. After that, all work goes
	 * through Config.db.
	 */
	private MeDbHelper dbHelper;
	/**
	 * Maps each path under the one authority to an integer code. The query, insert, bulkInsert,
	 * delete and update methods each switch on these codes, so a new path needs a code here and a
	 * case in the method meant to handle it.
	 */
	private static final UriMatcher mUriMatcher;
	private static boolean isCreate=false; 
	private static int version=1; 
	static
	{
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		// Codes 1 to 6 address the contacts table and its join with the department table. Code 2
		// is handled only by bulkInsert.
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertOne", 1);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertMore", 2);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "deleteContacts", 3);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "updataContacts", 4);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "queryContacts", 5);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "query_tables", 6);
		

		// Codes 100 to 104 address the department table. The bulk path, 101, is handled only by
		// bulkInsert.
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertDepartment", 100);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "deleteDepartment", 102);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "updataDepartment", 103);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "queryDepartment", 104);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "bulkInsertDepartment", 101);

		// Codes 105 to 108 address the contact-details table, which has no bulk path.
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertContactsDetails", 106);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "deleteContactsDetails", 107);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "updataContactsDetails", 108);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "queryContactsDetails", 105);
		//NOC 通讯簿的URI matcher
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertNOCDepartment", 110);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "deleteNOCDepartment", 112);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "updataNOCDepartment", 113);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "queryNOCDepartment", 114);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "bulkInsertNOCDepartment", 111);
		
		// Codes 11 to 16 mirror codes 1 to 6 for the NOC contacts and NOC department tables. Those
		// table names are written as literals, not model constants.
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertNOCOne", 11);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "insertNOCMore", 12);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "deleteNOCContacts", 13);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "updataNOCContacts", 14);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "queryNOCContacts", 15);
		mUriMatcher.addURI("com.dalritra.android.telecom.contacts.provider", "query_NOC_tables", 16);
		
	}

	/**
	 * Does not open the database here. Opening waits until the first data call reaches
	 * onCreateTable.
	 */
	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * 创建数据库
	 * 
	 * @return 始终返回true
	 */
	public boolean onCreateTable()
	{
		// Makes the open happen once per process. Once Config.db is non-null, later calls skip
		// straight to their switch.
		if (Config.db == null)
		{
			MeDbReq instence = MeDbReq.getInstence(getContext());
			dbHelper = instence.getdbHelper();
			// The key passed here has to match the one the database file was created with, or
			// SQLCipher cannot read it.
			Config.db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		}
		// Returns true every time, so the isSuc checks in the callers never skip their work.
		return true;
	}

	/**
	 * Returns a SQLCipher cursor, which the override can do because that cursor implements the
	 * platform Cursor interface. The caller owns the returned cursor and must close it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		boolean isSuc = onCreateTable();
		if (isSuc)
		{
			switch (mUriMatcher.match(uri))
			{
				case 5:
					return Config.db.query(ContactsColumnModel.CONTACTS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
				case 6:
					SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
					// The join has no ON clause, so the selection has to carry the join condition.
					// For example, "meContactsTable.depId = meDepartmentTable.depId" needs the
					// table prefixes because both tables name the column depId. Without a
					// condition, every contact is paired with every department.
					sqb.setTables(ContactsColumnModel.CONTACTS_TABLE + " inner join " + DepartmentColumnModel.DEPARTMENT_TABLE);
					return sqb.query(Config.db, projection, selection, selectionArgs, null, null, sortOrder);

				case 15:
					return Config.db.query("meNOCContactsTable", projection, selection, selectionArgs, null, null, sortOrder);
				case 16:
					SQLiteQueryBuilder nocsqb = new SQLiteQueryBuilder();
					// Like code 6, this join needs its condition in the selection.
					nocsqb.setTables("meNOCContactsTable inner join meNOCDepartmentTable");
					return nocsqb.query(Config.db, projection, selection, selectionArgs, null, null, sortOrder);
					
				case 104:
					return Config.db.query(DepartmentColumnModel.DEPARTMENT_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
				case 105:
					return Config.db.query(ContactsDetailsColumnModel.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
				case 114:
					return Config.db.query("meNOCDepartmentTable", projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		// Also reached for an unmatched URI, because the switch has no default case.
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		// No MIME type is reported for any path.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		boolean isSuc = onCreateTable();
		// Stays null when the path matches no insert code.
		Uri ruri=null;
		
		if (isSuc)
		{
			long id = -1;
			switch (mUriMatcher.match(uri))
			{
				case 1:
					// replace inserts the row, or overwrites an existing row that conflicts on a
					// unique key such as _id. The new row id, say 42, is appended to
					// MeContactsUri.INSERT_ONE_URI to form the returned URI.
					id = Config.db.replace(ContactsColumnModel.CONTACTS_TABLE, null, values);
					ruri = Uri.withAppendedPath(MeContactsUri.INSERT_ONE_URI, String.valueOf(id));
					break;
				case 100:
					id = Config.db.replace(DepartmentColumnModel.DEPARTMENT_TABLE, null, values);
					ruri = Uri.withAppendedPath(MeContactsUri.INSERT_DEPARTMENT_URI, String.valueOf(id));
					break;
				case 106:
					id = Config.db.replace(ContactsDetailsColumnModel.TABLE_NAME, null, values);
					ruri = Uri.withAppendedPath(MeContactsUri.INSERT_CONTACTS_DETAILS_URI, String.valueOf(id));
					break;
				case 110:
					id = Config.db.replace("meNOCDepartmentTable", null, values);
					ruri = Uri.withAppendedPath(MeContactsUri.INSERT_NOC_DEPARTMENT_URI, String.valueOf(id));
					break;
				case 11:
					id = Config.db.replace("meNOCContactsTable", null, values);
					ruri = Uri.withAppendedPath(MeContactsUri.INSERT_NOC_ONE_URI, String.valueOf(id));
					break;
				
			}
			// id stays -1 for an unmatched path, and replace returns -1 when the row cannot be
			// written. In either case no observer is notified. A failed write on a matched path
			// still returns a URI ending in -1.
			if (id != -1)
			{
				getContext().getContentResolver().notifyChange(uri, null, false); // 通知数据变化
			}
		}
		return ruri;
	}

	/**
	 * Writes all rows of one call in a single transaction. It returns the array length on success.
	 * If any row throws, the whole batch is rolled back and the method returns -1.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		boolean isSuc = onCreateTable();
		int count=0;
		if (isSuc)
		{
			boolean isS=false;
			// Counts the rows attempted. isS is set only after the loop finishes, so on success i
			// equals values.length.
			int i = 0;
			Config.db.getPath();
			switch (mUriMatcher.match(uri))
			{
				case 2:
					try
					{
						Config.db.beginTransaction();
						for (ContentValues content : values)
						{
							i++;
							Config.db.replace(ContactsColumnModel.CONTACTS_TABLE, null, content);
						}
						isS=true;
						Config.db.setTransactionSuccessful();
					}
					catch (Exception e)
					{
					}
					finally
					{
						// Ending the transaction without marking it successful rolls it back. So
						// when a row throws, every row written earlier in this call is undone.
						Config.db.endTransaction();
					}
					break;
				case 101:
					try
					{
						Config.db.beginTransaction();
						for (ContentValues content : values)
						{
							i++;
							Config.db.replace(DepartmentColumnModel.DEPARTMENT_TABLE, null, content);
						}
						isS=true;
						Config.db.setTransactionSuccessful();
					}
					catch (Exception e)
					{
					}
					finally
					{
						Config.db.endTransaction();
					}
					break;
				case 111:
					try
					{
						Config.db.beginTransaction();
						for (ContentValues content : values)
						{
							i++;
							Config.db.replace("meNOCDepartmentTable", null, content);
						}
						isS=true;
						Config.db.setTransactionSuccessful();
					}
					catch (Exception e)
					{
					}
					finally
					{
						Config.db.endTransaction();
					}
					break;
					case 12:
						try
						{
							Config.db.beginTransaction();
							for (ContentValues content : values)
							{
								i++;
								Config.db.replace("meNOCContactsTable", null, content);
							}
							isS=true;
							Config.db.setTransactionSuccessful();
						}
						catch (Exception e)
						{
						}
						finally
						{
							Config.db.endTransaction();
						}
						break;
					
			}
			// An empty array counts as success: nothing is written, observers are notified and 0
			// is returned. A null array throws inside the try, which gives -1.
			if (isS==true)
			{
				getContext().getContentResolver().notifyChange(uri, null, false);
			}
			count= (isS == true) ? i : -1;
		}
		return count;
	}

	/**
	 * Returns the number of deleted rows, or -1 for an unmatched path. A null selection deletes
	 * every row in the chosen table.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		boolean isSuc = onCreateTable();
		int mount=0;
		if (isSuc)
		{
			mount = -1;
			switch (mUriMatcher.match(uri))
			{
				case 3:
					mount = Config.db.delete(ContactsColumnModel.CONTACTS_TABLE, selection, selectionArgs);
					break;
				case 102:
					mount = Config.db.delete(DepartmentColumnModel.DEPARTMENT_TABLE, selection, selectionArgs);
					break;
				case 107:
					mount = Config.db.delete(ContactsDetailsColumnModel.TABLE_NAME, selection, selectionArgs);
					break;
				case 112:
					mount = Config.db.delete("meNOCDepartmentTable", selection, selectionArgs);
					break;
				case 13:
					mount = Config.db.delete("meNOCContactsTable", selection, selectionArgs);
					break;
				
			}
			// Notifies observers even when zero rows matched. Only the -1 of an unmatched path
			// suppresses the notification.
			if (mount != -1)
			{
				getContext().getContentResolver().notifyChange(uri, null, false);// 通知数据变化
			}
		}
		return mount;
	}

	/**
	 * Returns the number of updated rows, or -1 for an unmatched path. A null selection updates
	 * every row in the chosen table.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		boolean isSuc = onCreateTable();
		int mount=0;
		if (isSuc)
		{
			mount = -1;
			switch (mUriMatcher.match(uri))
			{
				case 4:
					mount = Config.db.update(ContactsColumnModel.CONTACTS_TABLE, values, selection, selectionArgs);
					break;
				case 103:
					mount = Config.db.update(DepartmentColumnModel.DEPARTMENT_TABLE, values, selection, selectionArgs);
					break;
				case 108:
					mount = Config.db.update(ContactsDetailsColumnModel.TABLE_NAME, values, selection, selectionArgs);
					break;
				case 113:
					mount = Config.db.update("meNOCDepartmentTable", values, selection, selectionArgs);
					break;
				case 14:
					mount = Config.db.update("meNOCContactsTable", values, selection, selectionArgs);
					break;
			}
			// As in delete, observers are notified whenever the path matched, even if no row
			// changed.
			if (mount != -1)
			{
				getContext().getContentResolver().notifyChange(uri, null, false);// 通知数据变化
			}
		}
		return mount;
	}

}
