/*
 * Each row is built by Tools.createTableLayoutForExpenses from a record's item array. The list is
 * set once, at construction.
 */
package com.dalritra.android.me.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalritra.android.me.bean.DetailDataBean;

import dalrevo.tools.Tools;

import java.util.List;

/**
 * 费用明细列表：每行是一张名称/数值表格（数值靠右）
 */
public class BusinessExpensesAdapter extends BaseAdapter {

    private List<DetailDataBean> dataArray;
    private Activity context;

    public BusinessExpensesAdapter(List<DetailDataBean> dataArray, Activity context) {
        this.dataArray = dataArray;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null.
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call asks Tools for the row. Changes made to the held
        // list show after notifyDataSetChanged.
        return Tools.createTableLayoutForExpenses(context, dataArray.get(position).getItemArray());
    }
}
