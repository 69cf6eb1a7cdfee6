/*
 * Declares a single lookup that turns a context and a list of string maps into HomeObject entries.
 */
package com.lornerex.Interface;

import android.content.Context;

import com.lornerex.domain.HomeObject;

import java.util.ArrayList;
import java.util.HashMap;

public interface ApkLoadService {	
	public abstract ArrayList<HomeObject> getNeedUpDataData(Context context, ArrayList<HashMap<String, String>> sendList );
}
