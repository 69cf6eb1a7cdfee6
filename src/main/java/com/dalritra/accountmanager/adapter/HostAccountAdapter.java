/*
 * Shows a list of HostAccountModel entries in a RecyclerView, with an optional header View at
 * position 0 and an optional footer View in the last slot that shows paging progress. getItemCount
 * and getItemViewType decide which positions belong to the two extra Views. onCreateViewHolder
 * reuses those single Views or inflates item_hostaccount for host rows. onBindViewHolder fills
 * host rows and tags each one with its list index, which onClick and onLongClick pass on to the
 * OnItemClickListener. The footer text depends on footer_state, which getState also returns, and
 * on totalData; checkbox visibility and clickability depend on checkAll and the static
 * AccountConstant.isAdmin.
 */
package com.dalritra.accountmanager.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.accountmanager.R;
import com.dalritra.accountmanager.bean.AccountConstant;
import com.dalritra.accountmanager.bean.HostAccountModel;

import java.util.List;

public class HostAccountAdapter extends RecyclerView.Adapter<HostAccountAdapter.ViewHolder>  implements     View.OnClickListener, View.OnLongClickListener {
    /**
     * Per-position view types: TYPE_HEADER only at position 0, TYPE_FOOTER only in the last slot,
     * TYPE_NORMAL for every other position.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    /**
     * Kept by reference; changes the caller makes to this list appear in the next count or bind.
     */
    List<HostAccountModel> accountList;
    LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener=null;
    /**
     * When true, every row's checkbox is visible; changed through setOptionAll.
     */
    boolean checkAll;
    /**
     * Values for changeState; any other value matches no case when the footer is bound, so the
     * footer keeps what it showed before.
     */
    static final int PULL_LOAD_MORE = 0;
    static final int LOADING_MORE = 1;
    static final int NO_MORE = 2;
    /**
     * The initial state, so the footer shows the spinner until changeState is called.
     */
    int footer_state = LOADING_MORE;
    /**
     * One header View and one footer View are shared by every holder made for them; null means the
     * slot is not counted.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * Shown only in the footer text; setting it does not notify, so the footer picks it up on its
     * next bind.
     */
    int totalData;

    public HostAccountAdapter(List<HostAccountModel> accountList) {
        this.accountList = accountList;

    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Notifies after the assignment so that position 0 is already the header when RecyclerView
        // asks again.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The count already includes the new footer, so getItemCount() - 1 is its slot; 8 entries
        // and no header give slot 8.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setTotalData(int totalData){
        this.totalData = totalData;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header and no footer, every position maps straight to a list entry.
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null){
            //第一个item应该加载header
            return TYPE_HEADER;
        }
        // Example: 8 entries with a footer but no header give 9 items, so position 8 is the
        // footer.
        if (position == getItemCount()-1 && mFooterView != null){
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    @Override
    public HostAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HostAccountAdapter.ViewHolder viewHolder;
        // 进行判断显示类型，来创建返回不同的View
        if(mHeaderView != null && viewType == TYPE_HEADER){
            // The ViewHolder constructor sees the header View by identity and binds no child views
            // for it.
            viewHolder = new HostAccountAdapter.ViewHolder(mHeaderView);
            return viewHolder;
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            viewHolder = new HostAccountAdapter.ViewHolder(mFooterView);
            return viewHolder;
        }

        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_hostaccount, parent, false);
        // Only inflated host rows get this adapter as click and long-click listener; none is set
        // here on the header or footer.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        viewHolder = new HostAccountAdapter.ViewHolder(v);
        return viewHolder;
    }

    /**
     * Rows index accountList with the adapter position, less one when a header is present. With a
     * header present, row p shows entry p minus one.
     */
    @Override
    public void onBindViewHolder(final HostAccountAdapter.ViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_NORMAL) {
            final int index = mHeaderView != null ? position - 1 : position;
            holder.account.setText(accountList.get(index).getAccount());
            holder.ip.setText(accountList.get(index).getIpaddress());
            holder.hostname.setText(accountList.get(index).getHostname());
            holder.equiptype.setText(accountList.get(index).getDevicetype());
            holder.remark.setText(accountList.get(index).getAccountuse());
            // Node and group are joined with a hyphen: node N1 and group G2 show as N1-G2.
            holder.node_group.setText(accountList.get(index).getNodename() + "-" + accountList.get(index).getGroupname());
            // checkAll controls only visibility; the checked state still comes from isSelected
            // below.
            if (!checkAll){
                holder.cbAccount.setVisibility(View.GONE);
            }else{
                holder.cbAccount.setVisibility(View.VISIBLE);
            }
            //选择框是否选择，也就是当前id是否被选中了
            holder.cbAccount.setChecked(accountList.get(index).isSelected());
            // index is captured by the listener, so the listener is replaced on each bind.
            // mOnItemClickListener is called without a null check.
            holder.cbAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.checkboxClick(index);
                    // A CompoundButton toggles itself before calling its click listener, so this
                    // flip undoes that toggle; the box then shows the model state when the row is
                    // next bound after checkboxClick.
                    if (holder.cbAccount.isClickable()){
                        if (holder.cbAccount.isChecked()){
                            holder.cbAccount.setChecked(false);
                        }else{
                            holder.cbAccount.setChecked(true);
                        }
                    }
                }
            });

            // The static admin flag is read on each bind, so a change reaches only rows bound
            // after it; non-admins get a box that ignores clicks, with the uncheckable drawable.
            if (!AccountConstant.isAdmin){
                holder.cbAccount.setClickable(false);
                holder.cbAccount.setBackgroundResource(R.drawable.checkbox_uncheckable);
            }else{
                holder.cbAccount.setClickable(true);
                // Chooses the drawable from the checked state just restored from the model.
                if (!holder.cbAccount.isChecked()){
                    holder.cbAccount.setBackgroundResource(R.drawable.checkbox_unchecked);
                }else{
                    holder.cbAccount.setBackgroundResource(R.drawable.checkbox_checked);
                }
            }
            //将position保存在itemView的Tag中，以便点击时进行获取
            holder.itemView.setTag(index);
        }else if (getItemViewType(position) != TYPE_HEADER) {
            // Only the footer reaches this branch, since the header is skipped; with no entries
            // the footer View itself is hidden.
            if (accountList.size() > 0){
                mFooterView.setVisibility(View.VISIBLE);
            }else{
                mFooterView.setVisibility(View.GONE);
            }
            // 最后一个item显示加载状态
            switch (footer_state) {
                // Example: 30 entries loaded and totalData 75 give 当前30条，共75条记录 with the pull-up
                // prompt on a second line. The divider lines and text colour stay as an earlier
                // state left them.
                case PULL_LOAD_MORE:
                    holder.mProgressbar.setVisibility(View.GONE);
                    holder.tv_state.setText(
                            "当前" + accountList.size() + "条，共" + totalData + "条记录\n上拉加载更多");
                    break;
                // Hides the divider lines and shows the spinner with the loading text in a blue
                // tint.
                case LOADING_MORE:
                    holder.mProgressbar.setVisibility(View.VISIBLE);
                    holder.tv_line1.setVisibility(View.GONE);
                    holder.tv_line2.setVisibility(View.GONE);
                    holder.tv_state.setText("正在加载...");
                    holder.tv_state.setTextColor(Color.parseColor("#3cafff"));

                    break;
                // Shows the divider lines and the loaded-out-of-total count in grey, without the
                // pull-up prompt.
                case NO_MORE:
                    holder.mProgressbar.setVisibility(View.GONE);
                    holder.tv_line1.setVisibility(View.VISIBLE);
                    holder.tv_line2.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("当前" + accountList.size() + "条，共" + totalData + "条记录");
                    holder.tv_state.setTextColor(Color.parseColor("#999999"));
                    break;

            }
        }

    }

    @Override
    public int getItemCount() {
        // Each extra View adds one slot: 8 entries give 8, 9 with only a header or only a footer,
        // and 10 with both.
        if (mHeaderView == null && mFooterView == null){
            return accountList.size();
        }else if (mHeaderView == null && mFooterView != null){
            return accountList.size() + 1;
        }else if (mHeaderView != null && mFooterView == null){
            return accountList.size() + 1;
        }else {
            return accountList.size() + 2;
        }
    }

    public void changeState(int status) {
        this.footer_state = status;
        // notifyDataSetChanged rebinds every visible item, including the footer with its new
        // state.
        notifyDataSetChanged();
    }

    /**
     * Returns the last value passed to changeState, or LOADING_MORE if it was never called.
     */
    public int getState(){
        return footer_state;
    }


    /**
     * A holder fills only the fields for its kind: none for the header, the four status views for
     * the footer, and the host data views and checkbox for a list row; the others stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView account,ip,hostname,equiptype,remark, node_group,tv_line1, tv_line2;
        CheckBox cbAccount;
        TextView tv_state;
        LinearLayout llContent;
        ProgressBar mProgressbar;


        public ViewHolder(View itemView) {
            super(itemView);
            // Identity comparison against the adapter's current header and footer, so they must be
            // set before their holders are built.
            if (itemView == mHeaderView){
                return;
            }
            if (itemView == mFooterView){
                tv_line1 = (TextView) itemView.findViewById(R.id.tv_line1);
                tv_line2 = (TextView) itemView.findViewById(R.id.tv_line2);
                tv_state = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
                mProgressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                return;
            }
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            hostname = (TextView) itemView.findViewById(R.id.tv_hostname_value);
            account = (TextView) itemView.findViewById(R.id.tv_account_value);
            ip = (TextView) itemView.findViewById(R.id.tv_ip_value);
            equiptype = (TextView) itemView.findViewById(R.id.tv_equiptype_value);
            remark = (TextView) itemView.findViewById(R.id.tv_remark_value);
            cbAccount = (CheckBox) itemView.findViewById(R.id.cb_account);
            node_group = (TextView) itemView.findViewById(R.id.tv_node_group_value);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the list index set at bind time, not the adapter position; the cast unboxes
        // the stored Integer.
        if(mOnItemClickListener != null){
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mOnItemClickListener != null){
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemLongClick(v,(int)v.getTag());
        }
        // Returning true consumes the long press, so nothing else handles it.
        return true;
    }

    //定义接口
    public interface OnItemClickListener{
        /**
         * Every position passed here is a list index with the header already taken off;
         * checkboxClick gets the index captured in onBindViewHolder.
         */
        void onItemClick(View view, int position);
        void checkboxClick(int position);
        void onItemLongClick(View view, int pos);
    }
    public void setOnItemClickListener(HostAccountAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Shows or hides all row checkboxes together by rebinding every item.
     */
    public void setOptionAll(boolean i){
        checkAll = i;
        notifyDataSetChanged();
    }

    public void setFooterView(String s){

        HostAccountAdapter.ViewHolder viewHolder = new HostAccountAdapter.ViewHolder(mFooterView);
    }

}
