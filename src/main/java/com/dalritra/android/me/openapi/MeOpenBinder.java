package com.dalritra.android.me.openapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's open API that MeOpenService hands to the clients that bind it (the app store's MeOpenApiManager, ...):
 * each call takes the caller's package name. Stub is the service side; a client writes the interface token
 * DESCRIPTOR, then the string arguments, and the transaction code of the method (its place in this interface).
 */
public interface MeOpenBinder extends IInterface {

    String DESCRIPTOR = "com.dalritra.android.me.openapi.MeOpenBinder";

    String getSubToken(String pkg, String appKey) throws RemoteException;

    void refreshAppList(String pkg) throws RemoteException;

    String getAccount(String pkg) throws RemoteException;

    String getUltraMeIp(String pkg) throws RemoteException;

    String getAccountName(String pkg) throws RemoteException;

    String getFollowedAppListByJson(String pkg) throws RemoteException;

    abstract class Stub extends Binder implements MeOpenBinder {
        static final int TRANSACTION_getSubToken = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_refreshAppList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getUltraMeIp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getAccountName = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getFollowedAppListByJson = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_getSubToken || code > TRANSACTION_getFollowedAppListByJson) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String pkg = data.readString();
            String result = null;
            switch (code) {
                case TRANSACTION_getSubToken:
                    result = getSubToken(pkg, data.readString());
                    break;
                case TRANSACTION_refreshAppList:
                    refreshAppList(pkg);
                    break;
                case TRANSACTION_getAccount:
                    result = getAccount(pkg);
                    break;
                case TRANSACTION_getUltraMeIp:
                    result = getUltraMeIp(pkg);
                    break;
                case TRANSACTION_getAccountName:
                    result = getAccountName(pkg);
                    break;
                default:
                    result = getFollowedAppListByJson(pkg);
                    break;
            }
            reply.writeNoException();
            if (code != TRANSACTION_refreshAppList) {
                reply.writeString(result);
            }
            return true;
        }
    }
}
