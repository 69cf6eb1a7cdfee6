/*
 * The constructor builds all nodes once through TreeHelper and keeps the visible subset, which
 * getCount, getItem and getView read. expandOrCollapse flips one node and recomputes that subset.
 * Row taps become visible-row indexes for the listener, which can pass them straight to
 * expandOrCollapse.
 */
package com.dalritra.android.me.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Adapter of a department tree in a list: the rows are the nodes that show; a row tap tells the
 * listener, expandOrCollapse opens or closes a node.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickLister {
		void OnClick(Node node, int position);
	}

	protected Context mContext;
	protected ListView mTree;
	protected List<Node> mAllnodes;
	protected List<Node> mVisibleNodes;
	protected LayoutInflater mInflater;
	private OnTreeNodeClickLister mListener;

	public TreeListViewAdapter(ListView tree, Context context, List<?> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mTree = tree;
		mInflater = LayoutInflater.from(context);
		mAllnodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
		// This replaces any item click listener already set on the list view.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header views, so their count is subtracted to index
				// mVisibleNodes. Taps on headers or footers fall outside the range and are
				// dropped.
				int row = position - mTree.getHeaderViewsCount();
				if (row >= 0 && row < mVisibleNodes.size() && mListener != null) {
					mListener.OnClick(mVisibleNodes.get(row), row);
				}
			}
		});
	}

	public void setOnTreeNodeClickLister(OnTreeNodeClickLister listener) {
		mListener = listener;
	}

	/** Opens a closed node or closes an open one; a node without children stays as it is. */
	public void expandOrCollapse(int position) {
		// position indexes the visible rows, not the list view's positions that include headers.
		Node node = mVisibleNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// Closing also closes each descendant through Node.setExpand, so reopening shows only
			// the direct children.
			mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mVisibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mVisibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mVisibleNodes.get(position);
		View view = getConverView(node, position, convertView, parent);
		// Indents 30 pixels per level, for example 60 for a root's grandchild. This replaces any
		// padding the row view had.
		view.setPadding(node.getLevel() * 30, 3, 3, 3);
		return view;
	}

	public abstract View getConverView(Node node, int position, View convertView, ViewGroup parent);
}
