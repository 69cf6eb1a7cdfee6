/*
 * Turns a list of AccountModle entries into RecyclerView rows, with an optional header View at
 * position 0 and an optional footer View in the last slot that shows paging status. getItemCount
 * and getItemViewType decide from mHeaderView and mFooterView which slots are extra.
 * onCreateViewHolder either reuses those single Views or inflates item_account for a list row.
 * onBindViewHolder fills list rows and stores each row's list index as the View tag, which onClick
 * and onLongClick pass on to the registered OnItemClickListener. The footer text comes from
 * footer_state and totalData, and each checkbox's look comes from checkAll and the static
 * AccountConstant.isAdmin; the setters that change what is shown call notify methods so rows get
 * rebound.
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
import com.dalritra.accountmanager.bean.AccountModle;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder>  implements View.OnClickListener, View.OnLongClickListener {
    /**
     * These are per-position view types: getItemViewType gives TYPE_HEADER only at position 0 and
     * TYPE_FOOTER only in the last slot, and every other position is TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的
    /**
     * Each holder created for the header or footer gets this same View instance; null means the
     * slot is absent and getItemCount leaves it out.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * Kept by reference, so changes the caller makes to this list show in the next count or bind.
     */
    List<AccountModle> accountList;
    LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener=null;
    /**
     * Used only in the footer text next to the loaded count; setting it calls no notify method, so
     * the new value appears the next time the footer is bound.
     */
    private int totalData;
    /**
     * When true, every row's checkbox is visible; changed through setOptionAll.
     */
    boolean checkAll;
    /**
     * Footer states passed to changeState; a value outside 0..2 matches no case in
     * onBindViewHolder, so the footer keeps the views it last had.
     */
    static final int PULL_LOAD_MORE = 0;
    static final int LOADING_MORE = 1;
    static final int NO_MORE = 2;
    /**
     * Starts at LOADING_MORE, so a newly bound footer shows the spinner until changeState is
     * called.
     */
    int footer_state = LOADING_MORE;

    public AccountAdapter(List<AccountModle> accountList) {
        this.accountList = accountList;

    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // The header is assigned first, so when RecyclerView asks again position 0 is already
        // counted and typed as the header.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // After the assignment getItemCount includes the footer, so getItemCount() - 1 is its
        // slot; with 10 entries and a header that is 11.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setTotalData(int totalData){
        this.totalData = totalData;
    }

    @Override
    public int getItemViewType(int position) {
        // With neither extra View set, every position is a list entry.
        if (mHeaderView == null && mFooterView == null){
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null){
            //第一个item应该加载header
            return TYPE_HEADER;
        }
        // Example: 10 entries with a header and a footer give 12 items, so position 11 is the
        // footer.
        if (position == getItemCount()-1 && mFooterView != null){
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // 进行判断显示类型，来创建返回不同的View
        if(mHeaderView != null && viewType == TYPE_HEADER){
            // The ViewHolder constructor recognises the header by identity and looks up no child
            // views for it.
            viewHolder = new ViewHolder(mHeaderView);
            return viewHolder;
        }
        if(mFooterView != null && viewType == TYPE_FOOTER){
            viewHolder = new ViewHolder(mFooterView);
            return viewHolder;
        }

        inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_account, parent, false);
        // Only inflated list rows get this adapter as click and long-click listener; no listener
        // is set here on the header or footer.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    /**
     * Row data is read with accountList.get(idx). With a header set, position 0 is the header, so
     * row p shows list entry p minus one.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {

        if (getItemViewType(p) == TYPE_NORMAL) {
            final int idx = mHeaderView != null ? p - 1 : p;
            holder.account.setText(accountList.get(idx).getAccount());
            holder.sysname.setText(accountList.get(idx).getSysname());
            holder.accountfunctionary.setText(accountList.get(idx).getAccountfunctionary());
            holder.vender.setText(accountList.get(idx).getVender());
            holder.remark.setText(accountList.get(idx).getRemark());
            holder.node.setText(accountList.get(idx).getNodename());
            // checkAll changes only whether the box is visible; the checked state below still
            // comes from the model's isSelected.
            if (!checkAll){
                holder.cbAccount.setVisibility(View.GONE);
            }else{
                holder.cbAccount.setVisibility(View.VISIBLE);
            }
            // Holders are recycled, so the checked state is reset from the model on every bind.
            holder.cbAccount.setChecked(accountList.get(idx).isSelected());
            // The listener captures idx, so it must be rebound on every bind. It calls
            // mOnItemClickListener without a null check.
            holder.cbAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.checkboxClick(idx);
                    // CompoundButton toggles itself before it runs its click listener, so this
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

            // The static flag is read at bind time, so a change shows only on rows bound after it;
            // for non-admins the box ignores clicks and gets the uncheckable drawable.
            if (!AccountConstant.isAdmin){
                holder.cbAccount.setClickable(false);
                holder.cbAccount.setBackgroundResource(R.drawable.checkbox_uncheckable);
            }else{
                holder.cbAccount.setClickable(true);
                // The drawable follows the checked state just restored from the model.
                if (!holder.cbAccount.isChecked()){
                    holder.cbAccount.setBackgroundResource(R.drawable.checkbox_unchecked);
                }else{
                    holder.cbAccount.setBackgroundResource(R.drawable.checkbox_checked);
                }
            }
            //将position保存在itemView的Tag中，以便点击时进行获取
            holder.itemView.setTag(idx);
        }else if (getItemViewType(p) != TYPE_HEADER) {
           // Reached only for the footer, since the header needs no binding; an empty list hides
           // the whole footer View.
           if (accountList.size() > 0){
               mFooterView.setVisibility(View.VISIBLE);
           }else{
               mFooterView.setVisibility(View.GONE);
           }
            // 最后一个item显示加载状态
            switch (footer_state) {
                // Example: 20 entries loaded and totalData 57 give 当前20条，共57条记录 followed by the
                // pull-up prompt. This case leaves tv_line1, tv_line2 and the text colour as an
                // earlier state set them.
                case PULL_LOAD_MORE:
                    holder.mProgressbar.setVisibility(View.GONE);
                    holder.tv_state.setText(
                            "当前" + accountList.size() + "条，共" + totalData + "条记录\n上拉加载更多");
                    break;
                case LOADING_MORE:
                    holder.mProgressbar.setVisibility(View.VISIBLE);
                    holder.tv_line1.setVisibility(View.GONE);
                    holder.tv_line2.setVisibility(View.GONE);
                    holder.tv_state.setText("正在加载...");
                    holder.tv_state.setTextColor(Color.parseColor("#3cafff"));

                    break;
                // Shows the two divider lines and the loaded-out-of-total count without the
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
        // Each extra View that is present adds one slot: 10 entries give 10, 11 with only a header
        // or only a footer, and 12 with both.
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

    /**
     * notifyDataSetChanged rebinds every visible item, not just the footer.
     */
    public void changeState(int status) {
        this.footer_state = status;
        AccountAdapter.this.notifyDataSetChanged();
    }

    /**
     * Which fields are set depends on the View passed in: none for the header, only the four
     * status views for the footer, and the data views and checkbox for a list row; all other
     * fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView account,sysname,accountfunctionary,vender,remark, node,tv_line1, tv_line2;
        CheckBox cbAccount;
        TextView tv_state;
        LinearLayout llContent;
        ProgressBar mProgressbar;


        public ViewHolder(View itemView) {
            super(itemView);
            // Compares by identity against the adapter's current header and footer, so those must
            // be set before their holders are created.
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
            account = (TextView) itemView.findViewById(R.id.tv_account_value);
            accountfunctionary = (TextView) itemView.findViewById(R.id.tv_accountfunctionary_value);
            sysname = (TextView) itemView.findViewById(R.id.tv_sysname_value);
            vender = (TextView) itemView.findViewById(R.id.tv_vender_value);
            remark = (TextView) itemView.findViewById(R.id.tv_remark_value);
            cbAccount = (CheckBox) itemView.findViewById(R.id.cb_account);
            node = (TextView) itemView.findViewById(R.id.tv_item_node_value);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the list index set in onBindViewHolder, not the adapter position; the cast
        // unboxes the stored Integer.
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
         * Both position arguments are list indexes that already have the header taken off;
         * checkboxClick gets the index captured in onBindViewHolder.
         */
        void onItemClick(View view, int position);
        void checkboxClick(int position);
        void onItemLongClick(View view, int pos);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Shows or hides every row checkbox at once by rebinding all items.
     */
    public void setOptionAll(boolean i){
        checkAll = i;
        notifyDataSetChanged();
    }


    public void setFooterView(String s){

        AccountAdapter.ViewHolder viewHolder = new AccountAdapter.ViewHolder(mFooterView);
    }

}
