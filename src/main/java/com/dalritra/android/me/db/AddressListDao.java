/*
 * Keeps the DBManager it is given; insertAddressListPeople returns 0 and does no database work.
 */
package com.dalritra.android.me.db;

public class AddressListDao {

    DBManager mDBManager = null;

    public AddressListDao(DBManager _DBManager) {
        mDBManager = _DBManager;
    }

    public long insertAddressListPeople() {
        return 0;
    }
}
