/*
 * Renders the department tree as ListView rows, building on TreeListViewAdapter for node
 * flattening and expand/collapse. Each bind first marks nodes that are, or sit directly under, the
 * user's configured department with flag 1. When the stored contact count is at least 5000, deeper
 * rows then get a download button that asks the hosting ActivityContacts1's content fragment to
 * fetch that department's employees. Row backgrounds follow the parent id, and nodes with an icon
 * get an expand toggle. addExtraNode inserts a synthetic child under a visible node and refreshes
 * the list.
 */
package com.dalritra.android.me.treeview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.android.me.Config;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityContacts1;

import java.util.List;

public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Holds the flag of the most recently bound row; each getConverView call overwrites it.
     */
    int isDownLoadFlag;
    private Config mConfig;
    private int contactsCount;

    public SimpleTreeListViewAdapter(ListView mTree, Context context,
                                     List<?> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        // A null stored count means zero; a non-numeric value throws NumberFormatException from
        // the constructor.
        String contactsCountStr = new Config(context).getContactsCount();
        if (contactsCountStr != null) {
            contactsCount = Integer.valueOf(contactsCountStr);
        } else {
            contactsCount = 0;
        }
        mConfig = new Config(context);
    }

    @Override
    public View getConverView(final Node node, final int position,
                              View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.treeview_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.treeViewDownLoadIcon = (ImageView) convertView
                    .findViewById(R.id.treeViewdownLoadIcon);
            viewHolder.departmentName = (TextView) convertView
                    .findViewById(R.id.departmentName);
            viewHolder.departmentCount = (TextView) convertView
                    .findViewById(R.id.departmentCount);
            viewHolder.extendIcon = (ImageView) convertView
                    .findViewById(R.id.treeViewExtendIcon);
            viewHolder.treeViewExtendIcon = (RelativeLayout) convertView
                    .findViewById(R.id.rl_treeViewExtendIcon);
            convertView.setTag(viewHolder);

            // Only a freshly inflated row at position 0 triggers this toggle; recycled rows skip
            // it.
            if (position == 0) {
                expandOrCollapse(position);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This method only raises the flag to 1 and never lowers it. Example: with configured dept
        // id "12", node "12" and every node whose pid is "12" get flag 1.
        if (node.getId().equals(mConfig.getDeptId())
                || node.getPid().equals(mConfig.getDeptId())) {
            node.setFlag(1);
        }
        isDownLoadFlag = node.getFlag();
        final String depId = node.getId();
        final String depName = node.getName();
        // 设置下载他下部门的通讯录
        if (contactsCount < 5000) {
            // Below 5000 stored contacts the button is hidden and no click listener is set here.
            // Example: 4999 hides it; at 5000 a level-3 node shows it, while level 2 and
            // above-level nodes hide it.
            viewHolder.treeViewDownLoadIcon.setVisibility(View.GONE);
        } else {
            if (node.getLevel() > 2) {
                viewHolder.treeViewDownLoadIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.treeViewDownLoadIcon.setVisibility(View.GONE);
            }
            if (isDownLoadFlag == 0) {
                viewHolder.treeViewDownLoadIcon
                        .setBackgroundResource(R.drawable.download_nor);
            } else {
                viewHolder.treeViewDownLoadIcon
                        .setBackgroundResource(R.drawable.download_pre);
            }
            viewHolder.treeViewDownLoadIcon
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Reads node.getFlag() at click time, not the captured isDownLoadFlag,
                            // so a flag changed after binding counts. Already-flagged nodes only
                            // get a toast, and duration 0 is Toast.LENGTH_SHORT.
                            if (node.getFlag() == 0) {
                                ((ActivityContacts1) mContext)
                                        .getContentFragment()
                                        .downLoadAssignDepEmployeData(depId,
                                                depName);

                            } else {
                                Toast.makeText(mContext,
                                        R.string.downloaded_department, 0)
                                        .show();
                            }
                        }
                    });
        }
        // Parent ids "0" and "1" give the grey background, all others white; each branch sets a
        // colour because rows are reused.
        if (node.getPid().equals("0")) {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.f5f5f5));
        } else if (node.getPid().equals("1")) {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.f5f5f5));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(
                    com.lornerex.R.color.white));
        }
        // Visibility and the click go on the RelativeLayout around the icon, while the drawable
        // goes on the inner ImageView.
        if (node.getIcon() == -1) {
            viewHolder.treeViewExtendIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.treeViewExtendIcon.setVisibility(View.VISIBLE);
            viewHolder.extendIcon.setImageResource(node.getIcon());

            viewHolder.treeViewExtendIcon
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandOrCollapse(position);
                        }
                    });
        }
        viewHolder.departmentName.setText(node.getName());
        return convertView;
    }

    /**
     * Caches child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView extendIcon;
        ImageView treeViewDownLoadIcon;
        RelativeLayout treeViewExtendIcon;
        TextView departmentName;
        TextView departmentCount;

        ProgressBar treeViewDownLoadProgress;
    }

    /**
     * Adds a child labelled labelName with id "-1" under the visible node at position, then
     * rebuilds the visible list and refreshes. The new node goes into mAllnodes right after its
     * parent: a parent at index 4 puts it at 5, ahead of earlier children. If the parent is
     * absent, indexOf returns -1 and the node lands at index 0. position must be a valid index
     * into mVisibleNodes.
     */
    public void addExtraNode(int position, String labelName) {
        Node node = mVisibleNodes.get(position);
        int indexOf = mAllnodes.indexOf(node);
        Log.e("TAG", "--" + indexOf);
        Node extraNode = new Node("-1", node.getId(), labelName);
        node.getChildren().add(extraNode);
        mAllnodes.add(indexOf + 1, extraNode);
        mVisibleNodes = TreeHelper.filterVisibleNode(mAllnodes);
        notifyDataSetChanged();// 刷新
    }

}
