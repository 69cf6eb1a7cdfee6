/*
 * Robolectric tests of the contacts tab against the stub portal and NOC servers. setUp starts both
 * stubs, clears the data directory and grants the permissions the screens ask for, and main()
 * performs a full OAuth login before the tab is opened. The helpers lay a ListView out at a fixed
 * size so its rows exist as children, read one field from each row and tap a row by its text,
 * allowing for header views. Services started along the way are kept in a map so tearDown can
 * destroy them before closing the database and clearing Config.db.
 */
package com.dalritra.android.me.ui;

import android.Manifest;
import android.app.Service;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.AppTestRunner;
import com.dalritra.android.me.Config;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.Ui;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.me.UltraMeApplicationWapper;
import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.ContactArrowPopuBubble;
import com.dalritra.auth.AuthWbLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import stubs.me.MeServer;
import stubs.noc.NocServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: department tree, A–Z list, search, employee card, NOC contacts. */
@RunWith(AppTestRunner.class)
public class ContactsTest {
    /**
     * Filled by Ui.runServices and destroyed in tearDown, so no service outlives its test.
     */
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    MeServer server;

    @Before
    public void setUp() throws Exception {
        server = MeServer.start();
        NocServer.start();
        // Clears the data directory an earlier test may have left.
        deleteAll(new File("data"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        // The package listener, the database helper and the static Config.db are reset so the next
        // test opens the database afresh.
        AppPackageBroadcast.stopListen(RuntimeEnvironment.getApplication());
        MeDbReq.getInstence(RuntimeEnvironment.getApplication()).close();
        Config.db = null;
        deleteAll(new File("data"));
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

    /** Logs zhangwei in the way the start does (guide, login, the OAuth page's answer) and opens the main screen. */
    private ActivityMain2 main() throws Exception {
        ActivityLaunch launch = start(ActivityLaunch.class, new Intent(Intent.ACTION_MAIN));
        Ui.runServices(services);
        ((android.support.v4.view.ViewPager) launch.findViewById(com.dalritra.accountmanager.R.id.viewPager)).setCurrentItem(2, false);
        settle();
        click(launch, R.id.btn_launter_enter);
        ActivityLogin login = next(launch, ActivityLogin.class);
        click(login, R.id.unify_attestation);
        // The login's request intent is kept to pair with the OAuth screen's result later.
        Intent request = shadowOf(login).peekNextStartedActivityForResult().intent;
        AuthWbLoginActivity auth = next(login, AuthWbLoginActivity.class);
        // The login form is posted to the stub's authorize endpoint directly, and its answer
        // handed to the page's app bridge as the page itself would.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://app.meportal.example/OAuthCenter/authorize").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("client_id=me-android&state=1&account=zhangwei&password=Me123456".getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            answer = in.useDelimiter("\\A").next();
        }
        WebView web = find(auth.getWindow().getDecorView(), WebView.class);
        ((AuthWbLoginActivity.JsCallback) shadowOf(web).getJavascriptInterface("app")).callAppMethod(answer);
        // Returning the OAuth screen's result to the login completes the login.
        shadowOf(login).receiveResult(request, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        // Settles at most ten times, stopping as soon as the login starts its next activity.
        for (int i = 0; i < 10 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            settle(); // the tokens and the profile come back
        }
        // Services started by the login are run before the main screen is taken.
        Ui.runServices(services);
        return next(login, ActivityMain2.class);
    }

    private ActivityContacts1 contactsTab() throws Exception {
        return contactsTab(main());
    }

    private ActivityContacts1 contactsTab(ActivityMain2 main) {
        // Running services after the tab click lets whatever it starts finish before the tab's
        // activity is read.
        click(main, R.id.tab_contacts);
        Ui.runServices(services);
        // The tab's activity is looked up by class name in the main screen's local activity
        // manager.
        return (ActivityContacts1) main.getLocalActivityManager().getActivity(ActivityContacts1.class.getName());
    }

    /** Lays the list out and returns the texts of one field of its rows (headers have none). */
    private static List<String> rows(ListView list, int fieldId) {
        // A tall fixed size makes the list create child views for its rows; without a layout it
        // has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView field = (TextView) list.getChildAt(i).findViewById(fieldId);
            // Rows without this field, such as headers, are skipped, so indexes in the result
            // count only rows that have it.
            if (field != null) {
                out.add(field.getText().toString());
            }
        }
        return out;
    }

    private static ListView tree(ActivityContacts1 contacts) {
        return (ListView) contacts.getMenuFragment().getView().findViewById(com.operationrecordsheet.R.id.contactsList);
    }

    private static ListView people(ActivityContacts1 contacts) {
        return (ListView) contacts.getContentFragment().getView().findViewById(com.operationrecordsheet.R.id.contactsList);
    }

    /** Taps the row of the list whose field shows this text. */
    private static void tap(ListView list, int fieldId, String text) {
        List<String> texts = rows(list, fieldId);
        int row = texts.indexOf(text);
        assertTrue(text + " in " + texts, row >= 0);
        // Indexes from rows() leave headers out, so the header count is added back to get the list
        // position.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    @Test
    public void treeAndListShowTheServersDepartmentsAndPeople() throws Exception {
        ActivityContacts1 contacts = contactsTab();
        // the root opens by itself; the user's own department (移动开发组) was downloaded at login
        assertEquals(Arrays.asList("达利特拉集团", "研发中心", "运维部"), rows(tree(contacts), R.id.departmentName));
        assertEquals(Arrays.asList("李娜", "张伟"), rows(people(contacts), R.id.contacts_name));
        // The catalog field gives the A–Z letters, here L and Z, one for each name.
        assertEquals(Arrays.asList("L", "Z"), rows(people(contacts), R.id.catalog));
    }

    @Test
    public void peopleChangedOnTheServerShowTheHintAndPullToRefreshBringsThem() throws Exception {
        ActivityMain2 main = main();
        // A user added on the server after login is what the hint reports as changed.
        server.addUser("zhaomin", "赵敏", "13800000006", "090101");
        ActivityContacts1 contacts = contactsTab(main);
        View hint = contacts.getContentFragment().getView().findViewById(R.id.contactsUpdataHintLayout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        contacts.getContentFragment().onRefresh(); // the list pulled down
        settle();
        assertEquals(View.GONE, hint.getVisibility());
        // the pull asks for everyone, with the new person
        assertEquals(Arrays.asList("陈静", "李娜", "刘洋", "王强", "张伟", "赵敏"), rows(people(contacts), R.id.contacts_name));

        // a second 李娜: on the next pulls each keeps their own account
        server.addUser("lina2", "李娜", "13800000007", "090101");
        // Pulled twice so the second refresh must also keep the two same-named people apart.
        contacts.getContentFragment().onRefresh();
        settle();
        contacts.getContentFragment().onRefresh();
        settle();
        List<String> accounts = new ArrayList<>();
        // Read straight from the local table: both accounts under the same name must be stored.
        try (Cursor c = Config.db.rawQuery("select userAccount from meContactsTable where userName = ? order by userAccount",
                new String[] {"李娜"})) {
            while (c.moveToNext()) {
                accounts.add(c.getString(0));
            }
        }
        assertEquals(Arrays.asList("lina", "lina2"), accounts);
    }

    @Test
    public void departmentTapFiltersTheListAndAnUndownloadedOneSaysSo() throws Exception {
        ActivityContacts1 contacts = contactsTab();
        ListView tree = tree(contacts);
        int row = rows(tree, R.id.departmentName).indexOf("研发中心") + tree.getHeaderViewsCount();
        // The expand icon opens 研发中心 in place, showing its child department beneath it.
        tree.getChildAt(row).findViewById(R.id.rl_treeViewExtendIcon).performClick();
        assertEquals(Arrays.asList("达利特拉集团", "研发中心", "移动开发组", "运维部"), rows(tree, R.id.departmentName));

        tap(tree, R.id.departmentName, "移动开发组");
        // Choosing a downloaded department leaves the sliding menu showing over the filtered list.
        assertTrue(contacts.getSlidingMenu().isMenuShowing());
        assertEquals(Arrays.asList("李娜", "张伟"), rows(people(contacts), R.id.contacts_name));

        // The menu is toggled before the next tap, and the undownloaded department leaves it not
        // showing.
        contacts.toggle();
        tap(tree, R.id.departmentName, "运维部");
        assertEquals("该部门通讯录尚未下载", toast());
        assertFalse(contacts.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void searchFindsPeopleByNameAndPinyinAndTheServerFindsOthers() throws Exception {
        ActivityContacts1 contacts = contactsTab();
        contacts.getMenuFragment().getView().findViewById(R.id.iv_search).performClick();
        settle();
        ActivitySearchContacts search = next(contacts, ActivitySearchContacts.class);
        ListView found = (ListView) search.findViewById(com.operationrecordsheet.R.id.contactsList);
        type(search, R.id.et_search_keyword, "李");
        settle();
        assertEquals(Arrays.asList("李娜"), rows(found, R.id.tv_name));
        // Pinyin prefixes match too.
        type(search, R.id.et_search_keyword, "zhangw");
        settle();
        assertEquals(Arrays.asList("张伟"), rows(found, R.id.tv_name));
        // 王强 is in no downloaded department: the footer asks the server (more than 5000 contacts)
        type(search, R.id.et_search_keyword, "王");
        settle();
        // No downloaded department holds the match, so the local list stays empty until the footer
        // asks the server.
        assertEquals(Arrays.asList(), rows(found, R.id.tv_name));
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search_keyword)); // the field typed in
        // The footer is the last child of the laid-out list.
        found.getChildAt(found.getChildCount() - 1).performClick();
        settle();
        assertEquals(Arrays.asList("王强"), rows(found, R.id.tv_name));
        shadowOf(search).setCurrentFocus(null); // nothing focused now: the keyboard is hidden all the same
        found.getChildAt(found.getChildCount() - 1).performClick(); // the next page: nobody more
        settle();
        assertEquals("没有更多数据了", toast());
    }

    /** The phone's own contacts, as far as the card's import uses them: raw contacts, their data rows, phone lookup. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Every inserted data row, in insertion order; raw contacts are only counted.
         */
        final List<ContentValues> data = new ArrayList<>();
        int rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                // Raw contacts get ids 1, 2 and so on from the counter; data rows get their
                // position in the list.
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            data.add(values);
            return ContentUris.withAppendedId(uri, data.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Serves the phone lookup: one row for each stored phone data row whose number equals
            // the first argument, whatever the URI or selection.
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (ContentValues v : data) {
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(v.getAsString(ContactsContract.Data.MIMETYPE))
                        && v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER).equals(args[0])) {
                    c.addRow(new Object[] {args[0]});
                }
            }
            return c;
        }

        /**
         * Returns the column of the first data row of this MIME type, or null if none has it.
         */
        String value(String mimeType, String column) {
            for (ContentValues v : data) {
                if (mimeType.equals(v.getAsString(ContactsContract.Data.MIMETYPE))) {
                    return v.getAsString(column);
                }
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cardShowsThePersonAndImportsThemIntoThePhonesContactsOnce() throws Exception {
        // Registered under the contacts authority so the card's import writes into this provider.
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ActivityContacts1 contacts = contactsTab();
        ListView tree = tree(contacts);
        tap(tree, R.id.departmentName, "达利特拉集团"); // nobody downloaded there yet: stays
        ListView list = people(contacts);
        tap(list, R.id.contacts_name, "李娜");
        ActivityEmployeeDetail card = next(contacts, ActivityEmployeeDetail.class);
        assertEquals("李娜", text(card, R.id.userName));
        assertEquals("移动开发组", text(card, R.id.dept));
        assertEquals("13800000002", text(card, R.id.phone));
        assertEquals("lina@meportal.example", text(card, R.id.email));

        // The Button found on the card is its call button; the started intent calls with
        // ACTION_CALL rather than opening the dialler.
        find(card.getWindow().getDecorView(), android.widget.Button.class).performClick(); // 拨打
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // Passing a View with the import row's id to onClick runs the import without opening the
        // bottom menu.
        View importButton = new View(card);
        importButton.setId(R.id.from_employee_detail); // the bottom menu's "import" row
        card.onClick(importButton);
        settle();
        assertEquals("移动开发组的李娜导入个人通讯录成功", toast());
        // The imported display name joins the person's name and department with a hyphen.
        assertEquals("李娜-移动开发组", phone.value(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        // A second import is refused, as the provider's query now finds the number.
        card.onClick(importButton);
        settle();
        assertEquals("此人已在个人通讯录中", toast());
    }

    @Test
    public void nocTreeComesFromTheNocServerAndAFailureOffersToRetry() throws Exception {
        NocServer noc = NocServer.start();
        // The NOC stub starts down so the first download fails and the retry dialog appears.
        noc.setDown(true);
        ActivityContacts1 contacts = contactsTab();
        // Tapping the title opens the popup bubble whose noc entry switches to the NOC tree.
        contacts.getSlidingMenu().getContent().findViewById(R.id.titleBar_title).performClick();
        ContactArrowPopuBubble.noc.performClick();
        assertEquals("首次进入将下载NOC组织机构信息，是否立即下载？", dialogMessage());
        download();
        assertEquals("NOC组织机构下载失败，是否重新下载？", dialogMessage());
        noc.setDown(false);
        // After the retry succeeds the NOC tree lists the stub's organisation.
        download();
        ListView nocTree = (ListView) contacts.getNOCMenuFragment().getView().findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("示例公司", "研发中心", "运维部"), rows(nocTree, R.id.departmentName));
        int row = rows(nocTree, R.id.departmentName).indexOf("研发中心") + nocTree.getHeaderViewsCount();
        // NOC rows use treeViewExtendIcon, not the rl_treeViewExtendIcon of the main tree.
        nocTree.getChildAt(row).findViewById(R.id.treeViewExtendIcon).performClick();
        tap(nocTree, R.id.departmentName, "移动开发组");
        ListView nocPeople = (ListView) contacts.getNOCContentFragment().getView().findViewById(com.operationrecordsheet.R.id.contactsList);
        assertEquals(Arrays.asList("李娜", "张伟"), rows(nocPeople, R.id.contacts_name));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the "下载" button of the dialog shown last. */
    private static void download() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settled so the download the button starts finishes before the next check.
        settle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
