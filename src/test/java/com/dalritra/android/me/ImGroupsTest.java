package com.dalritra.android.me;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.im.RongCloudAssortMessageManager;
import com.dalritra.android.me.provider.ContactsColumnModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAddrbookSeletor;
import com.dalritra.android.me.ui.ActivityEnterPriseGroup;
import com.dalritra.android.me.ui.ActivityGroupNameCreate;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.model.ContactsModel;
import com.dalritra.android.util.MeContactsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import stubs.me.MeServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** IM chat and groups from the app's start, against the "me" stand-in and the IM stand-in. */
@RunWith(AppTestRunner.class)
public class ImGroupsTest {
    MeServer server;
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        server = MeServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().clearConversations(io.rong.imlib.model.Conversation.ConversationType.values());
        AppPackageBroadcast.stopListen(RuntimeEnvironment.getApplication());
        MeDbReq.getInstence(RuntimeEnvironment.getApplication()).close();
        Config.db = null;
        deleteAll(new File(AppStartTest.APP_FILES));
        MeServer.start();
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** zhangwei logged in through the app's start; the main screen connects the IM. */
    private ActivityMain2 login() throws Exception {
        Ui.destroyFinished();
        com.dalritra.android.me.ui.ActivityLaunch launch = Ui.start(com.dalritra.android.me.ui.ActivityLaunch.class,
                new Intent(Intent.ACTION_MAIN));
        Ui.runServices(services);
        AppStartTest.enter(launch);
        com.dalritra.android.me.ui.ActivityLogin login = next(launch, com.dalritra.android.me.ui.ActivityLogin.class);
        AppStartTest.authorize(login, AppStartTest.postLogin("zhangwei", "Me123456"));
        Ui.runServices(services);
        ActivityMain2 main = next(login, ActivityMain2.class);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the login screen asks for the main screen once more
        }
        Ui.settle();
        return main;
    }

    /** A colleague of another department, as the contacts tab's download stores them. */
    private static void addContact(String account, String name) {
        ContentValues v = new ContentValues();
        v.put(ContactsColumnModel.userAccount, account);
        v.put(ContactsColumnModel.userName, name);
        v.put(ContactsColumnModel.minimumDepartmentId, "5");
        v.put(ContactsColumnModel.pinyin, account);
        v.put(ContactsColumnModel.userNameJianPin, account.substring(0, 2));
        MeContactsUtils.bulkInsertContacts(RuntimeEnvironment.getApplication(), new ContentValues[] {v});
    }

    /** The rows of a list as their texts ("name (count)"). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            android.view.View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.group_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.group_count)).getText());
        }
        return out;
    }

    /** Taps the picker's row of this account. */
    private static void pick(ActivityAddrbookSeletor picker, String account) {
        ListView list = (ListView) picker.findViewById(R.id.mop_contactsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactsModel && account.equals(((ContactsModel) item).getUserAccount())) {
                picker.onItemClick(list, null, i, i);
                return;
            }
        }
        fail("no contact " + account);
    }

    @Test
    public void createGroupOfThreeThenItIsListed() throws Exception {
        ActivityMain2 main = login();
        assertTrue(RongCloudAssortMessageManager.rongConnectionStatus);
        assertEquals("zhangwei", RongIMClient.getInstance().getCurrentUserId());
        addContact("wangqiang", "王强");

        ActivityEnterPriseGroup.toActivity(main, "all");
        ActivityEnterPriseGroup groups = next(main, ActivityEnterPriseGroup.class);
        ListView list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("运维值班群 (2)", "研发中心群 (3)"), rows(list));

        click(groups, R.id.titleBar_add);
        ActivityAddrbookSeletor picker = next(groups, ActivityAddrbookSeletor.class);
        pick(picker, "lina");
        click(picker, R.id.titleBar_conmit);
        assertEquals("请至少选择两个人", toast());
        pick(picker, "wangqiang");
        click(picker, R.id.titleBar_conmit);

        ActivityGroupNameCreate create = next(picker, ActivityGroupNameCreate.class);
        click(create, R.id.group_setUp);
        assertEquals("群组名称不能为空", toast());
        type(create, R.id.groupName_editText, "项目群");
        click(create, R.id.group_setUp);

        groups = next(create, ActivityEnterPriseGroup.class);
        list = (ListView) groups.findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("项目群 (3)", "运维值班群 (2)", "研发中心群 (3)"), rows(list));
    }
}
