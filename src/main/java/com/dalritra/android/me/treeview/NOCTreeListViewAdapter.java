/*
 * Passes the bean list and the expand level straight to the tree adapter; a subclass still has to
 * build each row in getConverView.
 */
package com.dalritra.android.me.treeview;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * The tree adapter of the NOC departments (NOCBean rows).
 */
public abstract class NOCTreeListViewAdapter extends TreeListViewAdapter<Object> {

	public NOCTreeListViewAdapter(ListView tree, Context context, List<?> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
	}
}
