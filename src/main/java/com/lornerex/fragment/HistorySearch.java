/*
 * Shows the stored search history as a list with a clear-history footer, and lets a tap reuse a
 * term. The list is loaded from DBReq in onViewCreated, reloaded in onResume, and reloaded again
 * whenever message 99 reaches the handler registered with the activity in onAttach. Each load
 * reverses the rows DBReq returns. All three paths share one SearchAdapte, creating it only when
 * it is absent and otherwise swapping its data.
 */
package com.lornerex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornerex.R;
import com.lornerex.activity.CustomSearchActivity;
import com.lornerex.adapter.SearchAdapte;
import com.lornerex.db.DBReq;

import java.util.Collections;
import java.util.List;

public class HistorySearch extends Fragment implements AdapterView.OnItemClickListener {
    private CustomSearchActivity mActivity;

    private ListView historyListView;

    private SearchAdapte mAdapte;

    private View mfootView;
    private TextView footview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, so the root's XML layout params are not applied; the fragment
        // system attaches the returned view.
        return inflater.inflate(R.layout.activity_history_search ,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyListView = (ListView) view.findViewById(R.id.search_history_listView);
        mfootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_history_search_footer, null);
        footview = (TextView) mfootView.findViewById(R.id.clear_history);
        // Added as not selectable, so the footer gets no item clicks. Because it sits after the
        // data rows, a row's position equals its index in the adapter's data list.
        historyListView.addFooterView(mfootView, null, false);

        historyListView.setOnItemClickListener(this);

        List<String> nameList = DBReq.getInstence( getActivity()).checkSearchName();
        Collections.reverse(nameList);
        // With no saved terms the footer is hidden. It becomes visible again only in the message
        // 99 path, because onResume leaves its visibility as it is.
        if (nameList.size()==0){
            footview.setVisibility(View.GONE);
        }
        // Reuses the adapter if one already exists, so a recreated view gets the same adapter.
        // onResume then refreshes the data.
        if (mAdapte == null){
            mAdapte = new SearchAdapte(getActivity(), nameList);
        }
        historyListView.setAdapter(mAdapte);

        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the stored table before the adapter, so a later reload from DBReq also
                // finds nothing.
                DBReq.getInstence(getActivity()).clearSearchNameTable();
                mAdapte.reSetDataSource(null);
                footview.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CustomSearchActivity; any other activity makes this cast throw
        // ClassCastException. Handing mHandler over here is what lets the activity trigger the
        // message 99 reload.
        mActivity = (CustomSearchActivity) activity;
        mActivity.setHandler(mHandler);
    }


    /**
     * Created when the fragment object is constructed, bound to that thread's Looper, so
     * handleMessage runs on that thread. Message 99 repeats the initial load and also restores the
     * footer when terms exist; other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    List<String> mList = DBReq.getInstence(getActivity()).checkSearchName();
                    Collections.reverse(mList);
                    if (mList.size()==0){
                        footview.setVisibility(View.GONE);
                    } else{
                        footview.setVisibility(View.VISIBLE);
                    }

                    if (mAdapte == null){
                        mAdapte = new SearchAdapte(getActivity(), mList);
                        historyListView.setAdapter(mAdapte);
                    } else{
                        mAdapte.reSetDataSource(mList);
                    }

                    break;
            }
        }
    };

    /**
     * Deleting the term and adding it again moves it to the newest place in the history. Both
     * calls read index i before the list is refreshed. The footer row is not selectable, so a tap
     * on it never comes here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DBReq.getInstence(getActivity()).deleteSearchName(mAdapte.getDataList().get(i));
        DBReq.getInstence(getActivity()).addSearchName(mAdapte.getDataList().get(i));
        ((CustomSearchActivity)getActivity()).setSearchTextView(mAdapte.getDataList().get(i));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list matches the table after searches made elsewhere in
        // the activity.
        List<String> nameList = DBReq.getInstence( getActivity()).checkSearchName();
        Collections.reverse(nameList);
        if (mAdapte == null){
            mAdapte = new SearchAdapte(getActivity(), nameList);
            historyListView.setAdapter(mAdapte);
        } else{
            mAdapte.reSetDataSource(nameList);
        }
    }
}
