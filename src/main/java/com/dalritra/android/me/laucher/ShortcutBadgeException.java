/*
 * Checked exception that only carries a message; it is marked deprecated.
 */
package com.dalritra.android.me.laucher;

// 继承Exception
@Deprecated
public class ShortcutBadgeException extends Exception{
	public ShortcutBadgeException(String message){
		super(message);
	}
}
