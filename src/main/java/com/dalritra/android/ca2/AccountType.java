/*
 * Two string constants name the account kinds: telephone-number based and plain account.
 */
package com.dalritra.android.ca2;

public class AccountType {    
    /**
     * 基于电话号码的认证
     */
    public final static String TELEPHONENUMBER = "tel";
    public final static String ACCOUNT = "acc";
}
