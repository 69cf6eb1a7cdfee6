/*
 * Searches light apps by name as the user types and opens the one the user picks. Each text change
 * stores a trimmed, lowercased key, and proformSearch refills the two result lists and refreshes a
 * sectioned TwoTypeAdapter that shows apps first, then contacts. A click is routed by item type to
 * a contacts handler or an apps-and-sessions handler. Each handler opens the chosen target, then
 * finishes the activity unless it returns early.
 */
package com.dalritra.android.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionException;
import com.dalritra.android.me.app.LightAppSession;
import com.dalritra.android.me.app.Searchable;
import com.dalritra.android.me.base.BaseActivity;
import com.dalritra.android.me.im.Employee;
import com.dalritra.android.me.im.EnterpriseBookManager;
import com.dalritra.android.me.im.Receivable;
import com.dalritra.android.me.im.Session;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.adapter.ReceiveableAdapter;
import com.dalritra.android.me.ui.adapter.SearchableAdapter;
import com.dalritra.android.util.StringUtils;
import com.dalritra.android.util.TwoTypeAdapter;

import dalrevo.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ActivityGloabSearch extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private static final String FORMAT = "^[a-z,A-Z].*$";     //判断是否以字母开头的正则表达式
    private EditText searchInput;
    private ListView listView;
    private Button btn_clear_text, btn_exit;
    /**
     * Always trimmed and lowercased; a blank value means no search and empty results.
     */
    private String searchKey = "";
    private List<Searchable> searchableItems = new ArrayList<Searchable>();   //查找结果
    private Vector<Receivable> receiveableItems = new Vector<Receivable>();   //查找结果
    private TwoTypeAdapter adapter;
    private SearchableAdapter searchableAdapter;     //通讯录
    private ReceiveableAdapter receiveableAdapter;   //应用

    @Override
    protected void proformCreate(Bundle savedInstanceState) {
        super.proformCreate(savedInstanceState);
        setContentView(R.layout.activity_addrbook_search);

        searchInput = (EditText) findViewById(com.operationrecordsheet.R.id.et_search_keyword);
        btn_clear_text = (Button) findViewById(com.operationrecordsheet.R.id.btn_clear_text);
        btn_exit = (Button) findViewById(com.operationrecordsheet.R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing matches the lowercased names in loadItems, so "Mail " becomes "mail"
                // and finds "MyMail". The clear button goes by the untrimmed length, so input of
                // only spaces still shows it while yielding no results.
                searchKey = s.toString().trim().toLowerCase();
                proformSearch();
                if (s.toString().length() > 0) {
                    btn_clear_text.setVisibility(View.VISIBLE);
                } else {
                    btn_clear_text.setVisibility(View.GONE);
                }
            }
        });

        btn_clear_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears the results and hides
                // this button.
                searchInput.setText("");
            }
        });

        searchableAdapter = new SearchableAdapter(this, searchableItems);
        receiveableAdapter = new ReceiveableAdapter(this, receiveableItems);
        // One title a section: TwoTypeAdapter pairs them by index and hides the title of an
        // empty section.
        List<String> sectionsTitle = new ArrayList<String>();
        sectionsTitle.add("应用列表");
        sectionsTitle.add("通讯录");
        List<Adapter> adapters = new ArrayList<Adapter>();
        // Adapters are added in the same order as the titles above: apps first, then contacts.
        adapters.add(receiveableAdapter);
        adapters.add(searchableAdapter);
        adapter = new TwoTypeAdapter(this, sectionsTitle, adapters,
                R.layout.list_search_title, R.id.sItemTitle);

        listView = (ListView) this.findViewById(com.operationrecordsheet.R.id.contactsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    protected void proformSearch() {
        loadItems();
        // The lists are refilled in place, so the adapters keep their references and only need
        // this refresh.
        adapter.notifyDataSetChanged();
    }

    /**
     * 按关键字查出应用列表,存到 receiveableItems
     */
    private void loadItems() {
        // Both lists are cleared before the blank check, so emptying the input also empties the
        // shown results.
        searchableItems.clear();
        receiveableItems.clear();
        if (StringUtils.isBlank(searchKey)) {
            return;
        }
        if (MeContants.NEED_Depart_Book_permission) {
        }
        Collections.sort(searchableItems);

        ListIterator<LightAppSession> it = null;

        // All app services are scanned first, then schedule apps; matches from both are appended
        // in turn, so a session present in both lists appears twice.
        it = getUltraApp().getAppSessionManager().getAllAppServiceList()
                .listIterator();
        while (it.hasNext()) {
            LightAppSession s = it.next();
            // Substring match: key "ail" matches the name "Mail".
            if (s.getDestName().toLowerCase().contains(searchKey)) {
                receiveableItems.add(s);
            }
        }

        it = getUltraApp().getAppSessionManager().getScheduleAppList()
                .listIterator();
        while (it.hasNext()) {
            LightAppSession s = it.next();
            if (s.getDestName().toLowerCase().contains(searchKey)) {
                receiveableItems.add(s);
            }
        }

        // Orders the results by the items' natural ordering, so Receivable items must be
        // comparable.
        Collections.sort(receiveableItems);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Tools.show_softkey(this, searchInput);
    }

    /**
     * 点击通讯录结果
     */
    private void onSearchableClick(AdapterView<?> parent, View view, int position, long id) {
        Object o = parent.getAdapter().getItem(position);
        if (o instanceof Employee) {
            // While the address book is neither downloaded from the server nor restored locally,
            // the click is ignored and the screen stays open.
            if ((getUltraApp().getEnterpriseBookManager().getState() != EnterpriseBookManager.ADDRBOOK_STATE.AS_SERVER_DOWNLOADED)
                    && (getUltraApp().getEnterpriseBookManager().getState() != EnterpriseBookManager.ADDRBOOK_STATE.AS_LOCAL_RESTORED)) {
                // no my data yet
                // do not operate
                DebugUtil.e("loading addrbook so return.....");
                return;
            }

            // The same position is read again through the list view; a null entry also returns
            // without closing.
            Employee emp = (Employee) listView.getItemAtPosition(position);

            if (emp == null) {
                return;
            }
        }
        finish();
    }

    /**
     * 点击会话或应用结果
     */
    private void onReceiveableClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because onItemClick only routes Receivable items here.
        Receivable obj = (Receivable) parent.getAdapter().getItem(position);

        if (obj instanceof Session) {
            Session session = (Session) obj;
            Intent intent = new Intent(this, ActivityIM.class);
            intent.putExtra("sipId", session.getSipId());
            int sessionType = session.getType();
            // Session type 1 marks a group chat, which ActivityIM receives as the isGroup extra.
            if (sessionType == 1) {
                intent.putExtra("isGroup", true);
            }
            startActivity(intent);
        } else if (obj instanceof LightAppSession) {
            LightAppSession appService = (LightAppSession) obj;
            try {

                // "callapp" entries run their AppAction directly, with nothing run when the action
                // is null; any other app type opens its service chat by appKey.
                if ("callapp".equals(appService.getAppType())) {
                    AppAction appAction = appService.getAppAction();
                    if (appAction != null) {
                        getUltraApp().getAppSessionManager().proformAction(
                                appAction, null);
                    }
                } else {
                    Intent intent = new Intent(this, ActivityServiceIM.class);
                    intent.putExtra("appKey", appService.getAppKey());
                    startActivity(intent);
                }
            } catch (AppActionException e) {
                // A failed action is only printed; the activity still finishes below.
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object o = parent.getAdapter().getItem(position);
        // Searchable is checked first, so an item that is both types goes to the contacts handler.
        if (o instanceof Searchable) {
            onSearchableClick(parent, view, position, id);
        } else if (o instanceof Receivable) {
            onReceiveableClick(parent, view, position, id);
        }
    }

    public void onCaBootTokenAfterTime() {
        createOneButtonDialog(this, ActivityLogin.class);
    }
}
