/*
 * Drives the account and host screens end to end under AppTestRunner. Each test starts from the
 * menu activity with a user name and phone extra and talks to a server started in setUp. The
 * account tests cover listing by module and node, adding, e-mail checking, updating through the
 * detail screen, and deletion with its selection mode and admin check. The host tests cover
 * filtering by node and group and a full add, update and delete round. Lists are read back as
 * column texts of a RecyclerView through the Ui helpers.
 */
package com.dalritra.accountmanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalritra.accountmanager.activity.AccountActivity;
import com.dalritra.accountmanager.activity.AccountDetailActivity;
import com.dalritra.accountmanager.activity.AddAccountActivity;
import com.dalritra.accountmanager.activity.AddHostActivity;
import com.dalritra.accountmanager.activity.HostActivity;
import com.dalritra.accountmanager.activity.HostDetailActivity;
import com.dalritra.accountmanager.activity.MainActivity;
import com.dalritra.accountmanager.activity.UpdateAccountActivity;
import com.dalritra.accountmanager.activity.UpdateHostActivity;
import com.dalritra.android.me.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import stubs.inms.InmsServer;

import static com.dalritra.android.me.Ui.answer;
import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.pick;
import static com.dalritra.android.me.Ui.rows;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.texts;
import static com.dalritra.android.me.Ui.toast;
import static com.dalritra.android.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account manager, from the menu the app centre opens, against the INMS stand-in. */
@RunWith(AppTestRunner.class)
public class AccountManagerTest {
    /**
     * The delete tests expect this phone to have delete rights and USER not to.
     */
    static final String ADMIN = "13800000001";
    static final String USER = "13800000003";
    InmsServer server;

    @Before
    public void setUp() {
        // Kept in a field so failedRequestIsReported can stop it.
        server = InmsServer.start();
    }

    @After
    public void tearDown() {
        InmsServer.start();
    }

    private MainActivity menu(String phone) {
        return start(MainActivity.class, new Intent().putExtra("username", "张三").putExtra("userphone", phone));
    }

    /**
     * Opens the menu for the given phone and follows the click on a module row into the account
     * list it starts.
     */
    private AccountActivity accounts(String phone, int module) {
        MainActivity menu = menu(phone);
        click(menu, module);
        return next(menu, AccountActivity.class);
    }

    /**
     * Fills every field of the add form. Only the account and e-mail vary, and the node text is
     * the one the refresh broadcast in addedAccountIsListed names.
     */
    private static void fill(AddAccountActivity add, String account, String email) {
        type(add, R.id.et_account_add_account, account);
        type(add, R.id.et_nodename_add_account, "北京");
        type(add, R.id.et_sysname_add_account, "实时计算");
        type(add, R.id.et_vender_add_account, "华为");
        type(add, R.id.et_accountfunctionary_add_account, "李四");
        type(add, R.id.et_iphonefunctionary_add_account, "13800000002");
        type(add, R.id.et_emailfunctionary_add_account, email);
    }

    /**
     * The account column of each shown row, in list order.
     */
    private static List<String> accountNames(Activity activity) {
        return texts(activity, R.id.recyclerView_main_account, R.id.tv_account_value);
    }

    @Test
    public void listsAccountsOfOneTypeAndNode() {
        AccountActivity list = accounts(ADMIN, R.id.rl_oraclemanager);
        // The module's first listing holds exactly these two accounts, in this order.
        assertEquals(Arrays.asList("inms_app", "inms_read"), accountNames(list));

        click(list, R.id.tv_city_choose);
        // Choosing another node in the picker reloads the list with only that node's accounts.
        pick("上海");
        assertEquals(Arrays.asList("sh_ora"), accountNames(list));
    }

    @Test
    public void addedAccountIsListed() {
        AccountActivity list = accounts(ADMIN, R.id.rl_bigdatamanager);
        // The add screen is started directly rather than from the list, so the list learns of the
        // new account only through the broadcast below.
        AddAccountActivity add = start(AddAccountActivity.class, new Intent());
        fill(add, "bj_spark", "lisi@inms.example");
        click(add, R.id.tv_right);
        // isFinishing shows the save went through and the screen closed itself.
        assertTrue(add.isFinishing());

        // The list refreshes on this action, with the node in the operate extra; settle runs
        // before the rows are read so the reload is seen.
        list.sendBroadcast(new Intent("me.dalritra.accountmanager.activity.AccountActivity").putExtra("operate", "北京"));
        settle();
        assertTrue(accountNames(list).contains("bj_spark"));
    }

    @Test
    public void refusesAnEmailThatIsNotOne() {
        accounts(ADMIN, R.id.rl_datamanager);
        AddAccountActivity add = start(AddAccountActivity.class, new Intent());
        // An address without an @ is refused with the email_not_correct toast, and the form stays
        // open.
        fill(add, "x", "lisi-at-inms");
        click(add, R.id.tv_right);
        assertEquals(add.getString(R.string.email_not_correct), toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void updatesAnAccountFromItsDetail() {
        AccountActivity list = accounts(ADMIN, R.id.rl_oraclemanager);
        // Clicking the first row opens its detail, whose update button leads to the edit form.
        rows(list, R.id.recyclerView_main_account).getChildAt(0).performClick();
        AccountDetailActivity detail = next(list, AccountDetailActivity.class);
        click(detail, R.id.btn_update_accountdetail);
        UpdateAccountActivity update = next(detail, UpdateAccountActivity.class);
        type(update, R.id.et_vender_update_account, "达梦");
        click(update, R.id.tv_right);
        assertTrue(update.isFinishing());

        // The list is opened anew rather than refreshed, so the new vendor must come back from the
        // server.
        AccountActivity again = accounts(ADMIN, R.id.rl_oraclemanager);
        assertEquals("达梦", texts(again, R.id.recyclerView_main_account, R.id.tv_vender_value).get(0));
    }

    @Test
    public void adminDeletesSelectedAccounts() {
        AccountActivity list = accounts(ADMIN, R.id.rl_oraclemanager);
        RecyclerView rows = rows(list, R.id.recyclerView_main_account);
        // The expected result shows that the long click only enters selection mode. The click on
        // row 1 selects the account that is then deleted, which leaves row 0.
        rows.getChildAt(0).performLongClick();
        rows(list, R.id.recyclerView_main_account).getChildAt(1).performClick();
        click(list, R.id.btn_menu_delete);
        // Confirms the delete dialog with its positive button.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("inms_app"), accountNames(list));
    }

    @Test
    public void cancelledSelectionIsNotDeleted() {
        AccountActivity list = accounts(ADMIN, R.id.rl_oraclemanager);
        rows(list, R.id.recyclerView_main_account).getChildAt(0).performLongClick();
        rows(list, R.id.recyclerView_main_account).getChildAt(1).performClick();
        // tv_right leaves selection mode and drops the pick made on row 1.
        click(list, R.id.tv_right);
        rows(list, R.id.recyclerView_main_account).getChildAt(0).performLongClick();
        // Nothing is selected after the fresh long click, so delete shows the account_deletetip
        // toast instead of a dialog, and both rows stay.
        click(list, R.id.btn_menu_delete);
        assertEquals(list.getString(R.string.account_deletetip), toast());
        assertEquals(2, accountNames(list).size());
    }

    @Test
    public void userWithoutAdminRoleCannotDelete() {
        AccountActivity list = accounts(USER, R.id.rl_oraclemanager);
        rows(list, R.id.recyclerView_main_account).getChildAt(0).performLongClick();
        // For USER even picking a row is refused with the no_permission_del toast, and the delete
        // button is left unclickable.
        rows(list, R.id.recyclerView_main_account).getChildAt(0).performClick();
        assertEquals(list.getString(R.string.no_permission_del), toast());
        assertFalse(list.findViewById(R.id.btn_menu_delete).isClickable());
        assertEquals(2, accountNames(list).size());
    }

    @Test
    public void failedRequestIsReported() {
        // With the server down, opening the menu alone must raise the fixed failure toast, so the
        // menu makes a request as it starts.
        server.stop();
        menu(ADMIN);
        assertEquals("获取管理员权限失败", toast());
    }

    private HostActivity hosts() {
        MainActivity menu = menu(ADMIN);
        click(menu, R.id.rl_hostmanager);
        return next(menu, HostActivity.class);
    }

    private static List<String> hostNames(Activity activity) {
        // The host-name column of the host list, in row order.
        return texts(activity, R.id.recyclerView_main, R.id.tv_hostname_value);
    }

    @Test
    public void listsHostsByNodeAndGroup() {
        HostActivity list = hosts();
        assertEquals(Arrays.asList("bj-core-01", "bj-db-01"), hostNames(list));

        // The group picker asks first for a node, then for a group within it.
        click(list, R.id.tv_group_title);
        pick("北京");
        pick("核心网组");
        assertEquals(Arrays.asList("bj-core-01"), hostNames(list));
    }

    @Test
    public void addsUpdatesAndDeletesAHost() {
        HostActivity list = hosts();
        AddHostActivity add = start(AddHostActivity.class, new Intent());
        type(add, R.id.et_hostname_add, "bj-core-02");
        type(add, R.id.et_ipadress_add, "10.1.1.12");
        type(add, R.id.et_devicetype_add, "虚拟机");
        type(add, R.id.et_account_add, "inms");
        // The click brings up the mev_add_accountuse_input view. find reaches its EditText by
        // class, because a MultiEditInputView builds its EditText in code without an id.
        click(add, R.id.et_accountuse_add);
        find(add.findViewById(R.id.mev_add_accountuse_input), EditText.class).setText("采集");
        type(add, R.id.et_nodename_add, "北京");
        type(add, R.id.et_groupname_add, "核心网组");
        type(add, R.id.et_sysname_add, "智能网管");
        type(add, R.id.et_vender_add, "华为");
        type(add, R.id.et_accountfunctionary_add, "张三");
        type(add, R.id.et_iphonefunctionary_add, "13800000001");
        type(add, R.id.et_emailfunctionary_add, "zhangsan@inms.example");
        click(add, R.id.tv_right);
        assertTrue(add.isFinishing());

        list = hosts();
        assertTrue(hostNames(list).contains("bj-core-02"));
        // The row is looked up by name because the test does not fix the new host's position in
        // the list.
        int row = hostNames(list).indexOf("bj-core-02");
        rows(list, R.id.recyclerView_main).getChildAt(row).performClick();
        HostDetailActivity detail = next(list, HostDetailActivity.class);
        click(detail, R.id.btn_update_hostdetail);
        UpdateHostActivity update = next(detail, UpdateHostActivity.class);
        // The text entered in the multi-line input must carry over to the update form.
        assertEquals("采集", ((TextView) update.findViewById(R.id.et_accountuse_update)).getText().toString());
        type(update, R.id.et_emailfunctionary_update, "ops@inms.example");
        click(update, R.id.tv_right);
        assertTrue(update.isFinishing());

        list = hosts();
        row = hostNames(list).indexOf("bj-core-02");
        rows(list, R.id.recyclerView_main).getChildAt(row).performClick();
        detail = next(list, HostDetailActivity.class);
        // Reopening the list and the detail checks that the e-mail change was stored, not just
        // shown.
        assertEquals("ops@inms.example",
                ((TextView) detail.findViewById(R.id.tv_emailfunctionary_detail)).getText().toString());
        click(detail, R.id.btn_delete_hostdetail);
        answer(DialogInterface.BUTTON_POSITIVE);
        // A fresh host list must no longer contain the deleted host.
        assertFalse(hostNames(hosts()).contains("bj-core-02"));
    }
}
