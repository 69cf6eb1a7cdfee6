/*
 * Feeds a RecyclerView with feedback records from a caller-supplied list, optionally framed by one
 * header view and one footer view that take the first and last adapter positions. getItemCount and
 * getItemViewType derive those positions from which of the two views are set, and onBindViewHolder
 * subtracts the header offset to reach the list index. Record rows store that list index as their
 * view tag, which the shared click and long-click handlers pass to the registered
 * OnItemClickListener. The footer text follows footer_state and totalPage, and each row's checkbox
 * visibility and clickability depend on checkAll and on whether the current user is an admin, the
 * resolver or the submitter.
 */
package me.dalritra.operationrecordsheet.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.operationrecordsheet.R;

import java.util.Arrays;
import java.util.List;

import me.dalritra.operationrecordsheet.bean.FeedbackModel;
import me.dalritra.operationrecordsheet.utils.OperatConstant;

/**
 * Serves as the click and long-click listener for every inflated record row, so one handler
 * instance covers all rows.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * One view instance reused as the header; when non-null it takes position 0 and shifts every
     * record down by one.
     */
    private View mHeaderView;
    private View mFooterView;
    /**
     * View-type codes returned by getItemViewType; header and footer are reported only when the
     * matching view is set.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Copied from OperatConstant when the adapter is created, so later reassignments there are not
     * seen by an existing adapter.
     */
    boolean isAdmin = OperatConstant.isAdmin;
    String username = OperatConstant.username;
    /**
     * Scratch values recomputed for each row in onBindViewHolder and shared across rows; they only
     * mean something during a single bind.
     */
    boolean isResolvesPerson;
    boolean isSubmitPerson;
    /**
     * When true every record row shows its checkbox; set through setOptionAll.
     */
    boolean checkAll;
    /**
     * 上拉加载的状态
     */
    static final int PULL_LOAD_MORE = 0;
    static final int LOADING_MORE = 1;
    static final int NO_MORE = 2;
    /**
     * Starts as LOADING_MORE; changeState moves it among the three states above and triggers a
     * rebind.
     */
    int footer_state = LOADING_MORE;
    /**
     * Printed by the footer as the overall record total beside feedbackList.size(); it is only
     * ever set through setTotalPage.
     */
    int totalPage;
    /**
     * Held by reference, so callers that change this list must notify the adapter themselves.
     */
    List<FeedbackModel> feedbackList;

    public FeedbackAdapter(List<FeedbackModel> feedbackModelList) {
        feedbackList = feedbackModelList;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

        public void checkboxClick(int serial);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reported as an insertion at 0 because a non-null header becomes position 0 and pushes
        // all records down.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Computed after assigning the footer, so getItemCount already counts it and the last
        // position is the new footer slot.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setTotalPage(int page) {
        totalPage = page;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0 && mHeaderView != null) {
            return TYPE_HEADER;
        }
        // The footer check uses getItemCount, so with 10 records and both views set, position 11
        // is the footer and positions 1 to 10 are records.
        if (position == getItemCount() - 1 && mFooterView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Header and footer holders wrap the one stored view instead of inflating; the ViewHolder
        // constructor recognises them by identity.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
            return holder;
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new ViewHolder(mFooterView);
            return holder;
        }
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_feedback, parent, false);
        // Only record rows get the adapter as listener; the handlers read the list index that
        // onBindViewHolder stores as the tag.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position)
                != TYPE_FOOTER) {
            // The list index is the adapter position minus one when a header view is present.
            final int index = mHeaderView == null ? position : position - 1;
            holder.content.setText(feedbackList.get(index).getFeedbackcontent());
            //包含逗号的要处理
            if (feedbackList.get(index).getDetailtype().contains(",")) {
                holder.detailtype.setText(feedbackList.get(index).getDetailtype().split(",")[0]);
            } else {
                holder.detailtype.setText(feedbackList.get(index).getDetailtype());
            }
            // As with detailtype, only the text before the first comma is shown, e.g.
            // "Login,Export" displays as "Login".
            if (feedbackList.get(index).getFunctionclass().contains(",")) {
                holder.functionclass.setText(feedbackList.get(index).getFunctionclass().split(",")[0]);
            } else {
                holder.functionclass.setText(feedbackList.get(index).getFunctionclass());
            }
            holder.username.setText(feedbackList.get(index).getUsername());
            holder.confirmstate.setText(feedbackList.get(index).getConfirmstate());
            holder.resolvestate.setText(feedbackList.get(index).getResolvestatae());
            holder.submittime.setText(feedbackList.get(index).getSubmittime());

            // Visibility follows setOptionAll while the checked state comes from the record's
            // isSelected flag, so recycled rows are reset on every bind.
            if (!checkAll) {
                holder.cbFeedback.setVisibility(View.GONE);
            } else {
                holder.cbFeedback.setVisibility(View.VISIBLE);
            }
            holder.cbFeedback.setChecked(feedbackList.get(index).getIsSelected());
            // The listener receives the list index captured at bind time; afterwards, if the box
            // is clickable, its checked state is flipped in place.
            holder.cbFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处理列表复选框
                    mOnItemClickListener.checkboxClick(index);

                    if(holder.cbFeedback.isClickable()){
                        if(holder.cbFeedback.isChecked()){
                            holder.cbFeedback.setChecked(false);
                        }else{
                            holder.cbFeedback.setChecked(true);
                        }
                    }
                }
            });
            //当前用户是否为转办人和发起人
            if(feedbackList.get(index).getResolveperson()!=null){
                // The comma-separated names are compared whole, one by one.
                isResolvesPerson = Arrays.asList(feedbackList.get(index).getResolveperson().split("\\s*,\\s*")).contains(username);
            } else {
                isResolvesPerson = false;
            }
            // Unlike the resolver check, whose regex also trims spaces so "wang , li" yields
            // "wang" and "li", the submitter name matches when the current username appears
            // anywhere inside it, so "li" also matches "zhangli".
            if(feedbackList.get(index).getUsername()!=null){
                isSubmitPerson = feedbackList.get(index).getUsername().contains(username);
            } else {
                isSubmitPerson = false;
            }

            //转办人与提交人的checkbox可点击，其他不可点击，若用户是管理员，则都可点击
            if(!isAdmin){
                if(!isResolvesPerson && !isSubmitPerson){
                    holder.cbFeedback.setClickable(false);
                    holder.cbFeedback.setBackgroundResource(R.drawable.checkbox_uncheckable);
                }else{
                    holder.cbFeedback.setClickable(true);
                    // isChecked here already reflects the record's isSelected set earlier in this
                    // bind, so the background matches the stored selection.
                    if (!holder.cbFeedback.isChecked()) {
                        holder.cbFeedback.setBackgroundResource(R.drawable.checkbox_unchecked);
                    } else {
                        holder.cbFeedback.setBackgroundResource(R.drawable.checkbox_checked);
                    }
                }
            }else{
                holder.cbFeedback.setClickable(true);
                if (!holder.cbFeedback.isChecked()) {
                    holder.cbFeedback.setBackgroundResource(R.drawable.checkbox_unchecked);
                } else {
                    holder.cbFeedback.setBackgroundResource(R.drawable.checkbox_checked);
                }
            }

            // The tag holds the list index, not the adapter position, so onClick and onLongClick
            // report indexes straight into feedbackList.
            holder.itemView.setTag(index);

            //footer处理上拉加载显示控件
        } else if (getItemViewType(position) != TYPE_HEADER) {
            // The footer is hidden whenever feedbackList is empty, so no count line shows for an
            // empty list.
            if(feedbackList.size()>0){
                mFooterView.setVisibility(View.VISIBLE);
            }else{
                mFooterView.setVisibility(View.GONE);
            }

            switch (footer_state) {
                case LOADING_MORE://正在加载
                    holder.mProgressbar.setVisibility(View.VISIBLE);
                    holder.tv_line1.setVisibility(View.GONE);
                    holder.tv_line2.setVisibility(View.GONE);
                    holder.tv_state.setText("正在加载...");
                    holder.tv_state.setTextColor(Color.parseColor("#3cafff"));
                    break;
                // This branch changes neither the tv_line visibility nor the text colour, so those
                // keep whatever the previous state set.
                case PULL_LOAD_MORE:
                    holder.mProgressbar.setVisibility(View.GONE);
                    // With 20 records loaded and totalPage 57, the text shows current 20 and total
                    // 57, followed by the pull-up hint on a second line.
                    holder.tv_state.setText("当前" + feedbackList.size() + "条，共" + totalPage + "条记录\n上拉加载更多");
                    break;
                case NO_MORE:
                    holder.mProgressbar.setVisibility(View.GONE);
                    holder.tv_line1.setVisibility(View.VISIBLE);
                    holder.tv_line2.setVisibility(View.VISIBLE);
                    holder.tv_state.setText("当前" + feedbackList.size() + "条，共" + totalPage + "条记录");
                    holder.tv_state.setTextColor(Color.parseColor("#999999"));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount;
        // One extra position for each of header and footer that is set, e.g. 10 records with both
        // views gives 12.
        if (mHeaderView == null && mFooterView == null) {
            itemCount = feedbackList.size();
        } else if (mHeaderView == null && mFooterView != null) {
            itemCount = feedbackList.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            itemCount = feedbackList.size() + 1;
        } else {
            itemCount = feedbackList.size() + 2;
        }
        return itemCount;
    }

    public void changeState(int state) {
        footer_state = state;
        // notifyDataSetChanged rebinds every visible row, so the footer picks up the new state on
        // its next bind.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is registered; the cast assumes the view was bound
        // as a record row and carries an Integer tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemLongClick(v, (int) v.getTag());
        }
        // Returning true consumes the long press so it is not also delivered as a click.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout llContent;
        TextView content;
        TextView detailtype;
        TextView functionclass;
        TextView username;
        TextView confirmstate;
        TextView resolvestate;
        TextView submittime;
        CheckBox cbFeedback;

        ProgressBar mProgressbar;
        TextView tv_state;
        TextView tv_line1;
        TextView tv_line2;

        public ViewHolder(View itemView) {
            super(itemView);
            // Header holders look up no child views, so all their fields stay null.
            if (itemView == mHeaderView) {
                return;
            }
            // Footer holders look up only the load-more widgets, and record holders only the row
            // widgets below, so each kind leaves the other's fields null.
            if (itemView == mFooterView) {
                tv_line1 = (TextView) itemView.findViewById(R.id.tv_line1);
                tv_line2 = (TextView) itemView.findViewById(R.id.tv_line2);
                tv_state = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
                mProgressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
                return;
            }

            llContent = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            detailtype = (TextView) itemView.findViewById(R.id.tv_detailtype);
            functionclass = (TextView) itemView.findViewById(R.id.tv_functionclass);
            username = (TextView) itemView.findViewById(R.id.tv_username);
            confirmstate = (TextView) itemView.findViewById(R.id.tv_confirmstate);
            resolvestate = (TextView) itemView.findViewById(R.id.tv_resolvestate);
            submittime = (TextView) itemView.findViewById(R.id.tv_submittime);
            cbFeedback = (CheckBox) itemView.findViewById(R.id.cb_feedback);
        }
    }

    public void setOptionAll(boolean isVisibility) {
        // Rebinds every row so each checkbox picks up the new visibility.
        checkAll = isVisibility;
        notifyDataSetChanged();
    }

    public void setFooterView(String msg) {
        new ViewHolder(mFooterView);
    }


}
