/*
 * Fetches a page of popular search terms on a worker thread and shows them as tags; tapping a tag
 * fills the activity's search box. initData runs the getHotAppList Runnable on a new Thread, which
 * posts its result to mHandler, and the handler updates the tags and the page counter. currentPage
 * is shared by both sides: it advances after each non-empty page and resets to 1 after an empty or
 * null one, so repeated refreshes cycle through the pages.
 */
package com.lornerex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lornerex.R;
import com.lornerex.activity.CustomSearchActivity;
import com.lornerex.service.HListServiceImp;
import com.lornerex.view.TagLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HotSearch extends Fragment implements TagLinearLayout.SetSearchListener {

    private TagLinearLayout tagLinearLayout;

    private HListServiceImp imp = new HListServiceImp();

    private LinearLayout replaceLinearLayout;

    private List<String> hotAppList = new ArrayList<>();

   /**
    * Example: pages 1 and 2 return terms, so currentPage becomes 3. Page 3 returns nothing, so it
    * goes back to 1, and the tags keep showing page 2's terms until the next tap loads page 1.
    */
   private int currentPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hot_search , null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        replaceLinearLayout = (LinearLayout) view.findViewById(R.id.default_ptr_rotate);
        replaceLinearLayout.setVisibility(View.VISIBLE);
        // Each tap starts another fetch, for the page currentPage names at the time the worker
        // runs.
        replaceLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        tagLinearLayout = new TagLinearLayout(getActivity(), view);
        tagLinearLayout.setmSearchListener(this);

        initData();
    }

    private void initData(){
        new Thread(getHotAppList).start();
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 1:
                    tagLinearLayout.initData((List<String>) msg.obj);
                    currentPage++;
                    break;
                case 2:
                    currentPage = 1;
                    break;
            }
        }
    };

    private Runnable getHotAppList = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread and only builds a Message; every view change happens in
            // mHandler.
            List<String> abc = imp.getHotAppList(getActivity(), currentPage);
            if (abc != null && abc.size() > 0){
                android.os.Message message = mHandler.obtainMessage();
                message.obj = abc;
                message.what = 1;
                mHandler.sendMessage(message);
            } else{
                mHandler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void onTagSet(String selectSearch, int position) {
        Toast.makeText(getActivity(), selectSearch,Toast.LENGTH_SHORT).show();
        ((CustomSearchActivity)getActivity()).setSearchTextView(selectSearch);
    }
}
