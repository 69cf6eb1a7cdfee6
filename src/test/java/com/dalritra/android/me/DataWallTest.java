package com.dalritra.android.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.browser.ActivityDataWallWebView;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityCostDetail;
import com.dalritra.android.me.ui.ActivityDataWall;
import com.dalritra.android.me.ui.ActivityExpenseDetail;
import com.dalritra.android.me.ui.ActivityFundsDetail;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMain2;
import com.dalritra.android.me.ui.ActivityProjectDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import stubs.business.BusinessServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.find;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data wall from the app centre, its four pages and their details, against the business stand-in. */
@RunWith(AppTestRunner.class)
public class DataWallTest {
    final AppStartTest start = new AppStartTest();
    /**
     * Computed once from the system clock and compared with the year labels the screens show.
     */
    static final String THIS_YEAR = String.valueOf(YearMonth.now().getYear());
    static final String LAST_YEAR = String.valueOf(YearMonth.now().getYear() - 1);
    BusinessServer business;

    @Before
    public void setUp() {
        start.setUp();
        business = BusinessServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit()
                .putString("business_server", BusinessServer.address())
                .putString("report_server", BusinessServer.address()).commit();
    }

    @After
    public void tearDown() {
        start.tearDown();
        BusinessServer.start();
    }

    /** zhangwei logs in through the app's start, and taps 数据墙. */
    private ActivityDataWall openDataWall() throws Exception {
        ActivityLogin login = start.loggedIn();
        // Written straight to the preferences before the main screen exists, so it is created with
        // the tab of all apps.
        RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putInt("mode", 0).commit(); // the tab of all apps
        ActivityMain2 main = next(login, ActivityMain2.class);
        // The first GridView in the tab's window is the app grid.
        GridView apps = find(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView(), GridView.class);
        // Cells without a name view are skipped; every cell whose name is 数据墙 is clicked.
        for (int i = 0; i < apps.getChildCount(); i++) {
            TextView name = (TextView) apps.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "数据墙".equals(name.getText().toString())) {
                apps.performItemClick(apps.getChildAt(i), i, i);
            }
        }
        return next(main, ActivityDataWall.class);
    }

    /** Page i of the data wall (pages are made as they come near the screen). */
    private static View page(ActivityDataWall wall, int i) {
        ViewPager pager = (ViewPager) wall.findViewById(R.id.viewpager);
        // Jumps without scrolling; settle then lets the page's fragment and its data requests
        // complete.
        pager.setCurrentItem(i, false);
        settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The detail screen that a page's slide arrow opens. */
    private static <T extends Activity> T detail(ActivityDataWall wall, int page, Class<T> type) {
        // Each page has its own slide arrow under the same id; the click starts the detail screen
        // whose type the caller passes to next.
        page(wall, page).findViewById(R.id.slide_imageView).performClick();
        return next(wall, type);
    }

    private static List<String> texts(View view, List<String> out) {
        // Unlike AppStart.printTexts, a hidden group is still walked: only a hidden TextView
        // itself is left out, and empty texts are kept.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of each row of a list, as its adapter makes them. */
    private static List<List<String>> rows(View root) {
        ListView list = find(root, ListView.class);
        List<List<String>> rows = new ArrayList<>();
        // Starts after the header views because adapter positions count them; each row is built
        // fresh by the adapter with no recycled view, so rows off screen are read as well.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** In the time window the last chooser opened: ticks a year box and/or a month, then confirms. */
    private static void chooseTime(int yearBox, String month) {
        // The most recent popup is the chooser that the caller's click just opened.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A yearBox of 0 leaves the year as it is.
        if (yearBox != 0) {
            window.findViewById(yearBox).performClick();
        }
        if (month != null) {
            GridView months = (GridView) window.findViewById(R.id.month_gridView);
            // Labels "1" to "12" map to positions 0 to 11, so month "3" clicks position 2; any
            // other label gives -1.
            int at = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12").indexOf(month);
            // No view is passed, only the position and an id equal to it.
            months.performItemClick(null, at, at);
        }
        window.findViewById(R.id.confirm_textView).performClick();
        settle();
    }

    @Test
    public void appCentreOpensTheFourPagesWithThisYearsFigures() throws Exception {
        ActivityDataWall wall = openDataWall();
        // Four pages: project, cost, expense and fund, in that order.
        assertEquals(4, ((ViewPager) wall.findViewById(R.id.viewpager)).getAdapter().getCount());
        View project = page(wall, 0);
        assertEquals("经营数据墙", text(project, R.id.titleBar_title));
        assertEquals("项目", text(project, R.id.middle_textView));
        assertEquals(THIS_YEAR, text(project, R.id.time_textView));
        List<String> figures = texts(project.findViewById(R.id.project_linearLayout), new ArrayList<String>());
        // containsAll ignores order and any extra figures; the list is shown as the failure
        // message.
        assertTrue(figures.toString(), figures.containsAll(Arrays.asList("新签合同额(万元)", "180.50", "滚存合同额(万元)", "45.00", "项目数", "3")));
        View cost = page(wall, 1);
        assertEquals("成本", text(cost, R.id.cost_middle_textView));
        figures = texts(cost.findViewById(R.id.cost_linearLayout), new ArrayList<String>());
        assertTrue(figures.toString(), figures.containsAll(Arrays.asList("成本合计(万元)", "59.20", "设备", "36.80", "人工", "22.40")));
        assertEquals("费用", text(page(wall, 2), R.id.expenses_middle_textView));
        View fund = page(wall, 3);
        assertEquals("资金", text(fund, R.id.fund_middle_textView));
        assertTrue(texts(fund, new ArrayList<String>()).contains("未收款(万元)"));
    }

    @Test
    public void projectDetailFiltersByTimeTypeAndSalesman() throws Exception {
        ActivityProjectDetail detail = detail(openDataWall(), 0, ActivityProjectDetail.class);
        assertEquals("项目明细", text(detail, R.id.titleBar_title));
        // The count and sum cover this year's new contracts; index 1 of a row is the project name,
        // after its label.
        assertEquals("2", text(detail, R.id.total_data_rowNum)); // this year's new contracts
        assertEquals("180.50", text(detail, R.id.total_data_sumNum));
        assertEquals("智慧园区一期", rows(detail.getWindow().getDecorView()).get(0).get(1));

        click(detail, R.id.choose_time_ll);
        // The second year box selects last year, as the label check below shows.
        chooseTime(R.id.year_checkBox_2, null);
        assertEquals(LAST_YEAR + "年", text(detail, R.id.choose_time_ll_textView));
        List<List<String>> rows = rows(detail.getWindow().getDecorView());
        assertEquals(1, rows.size());
        // A row reads as label, value pairs; the signing month is twelve months before now, in
        // year-month form.
        assertEquals(Arrays.asList("项目名称", "呼叫中心改造", "客户", "南方航空", "销售", "王强", "签约月份",
                YearMonth.now().minusMonths(12).toString(), "合同金额(万元)", "88.00"), rows.get(0));

        click(detail, R.id.choose_sift_ll); // up to the end of last year: rolled-over contracts
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.year_listView);
        // Position 1 of the type list is the rolled-over contracts, shown as 滚存.
        types.performItemClick(null, 1, 1);
        settle();
        assertEquals("滚存", text(detail, R.id.choose_sift_ll_time));
        assertEquals("办公网升级", rows(detail.getWindow().getDecorView()).get(0).get(1));

        click(detail, R.id.choose_sales_ll); // and zhangwei's: none
        ListView sales = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.year_listView);
        // Four entries; position 1 picks the logged-in user, who has no contracts, so the count
        // drops to 0 and the empty view shows.
        assertEquals(4, sales.getAdapter().getCount());
        sales.performItemClick(null, 1, 1);
        settle();
        assertEquals("张伟", text(detail, R.id.choose_sales_ll_people));
        assertEquals("0", text(detail, R.id.total_data_rowNum));
        assertTrue(texts(detail.findViewById(R.id.listview_empty), new ArrayList<String>()).contains("暂无明细数据"));
    }

    @Test
    public void costDetailListsThisYearAndPagesBackAYear() throws Exception {
        ActivityCostDetail detail = detail(openDataWall(), 1, ActivityCostDetail.class);
        assertEquals("成本明细", text(detail, R.id.titleBar_title));
        assertEquals("2", text(detail, R.id.total_data_rowNum));
        // The previous button steps the year back by one, as the year label then shows.
        click(detail, R.id.pre_btn);
        assertEquals(LAST_YEAR + "年度", text(detail, R.id.Top_Date));
        String rows = rows(detail.getWindow().getDecorView()).toString();
        // Checks one item that must be in last year's rows and one that must not.
        assertTrue(rows, rows.contains("机房租赁") && !rows.contains("旧机柜"));
    }

    @Test
    public void costDetailWithoutThePagesDetailAsksForThisYear() throws Exception {
        openDataWall();
        // Started with an empty intent, so the detail screen has no figures handed to it and asks
        // the server for this year itself.
        ActivityCostDetail detail = start(ActivityCostDetail.class, new Intent()); // the page's detail had not come yet
        assertEquals("2", text(detail, R.id.total_data_rowNum));
        assertEquals("59.20", text(detail, R.id.total_data_sumNum));
    }

    @Test
    public void expenseDetailListsLastMonthThenAYearAndBySalesman() throws Exception {
        ActivityExpenseDetail detail = detail(openDataWall(), 2, ActivityExpenseDetail.class);
        assertEquals("费用明细", text(detail, R.id.titleBar_title));
        // The expense detail has its own pager; page 0 holds the list by time.
        View page = ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        assertEquals(3, rows(page).size()); // last month's
        page.findViewById(R.id.choose_time_ll).performClick();
        chooseTime(R.id.year_checkBox_2, null);
        List<List<String>> rows = rows(page);
        assertEquals(LAST_YEAR + "年", text(page, R.id.time_tv));
        assertTrue(rows.toString(), rows.toString().contains("办公用品"));

        // This button switches to the sales page and retitles the screen.
        click(detail, R.id.base_sales);
        Fragment sales = ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        assertEquals("销售费用", text(detail, R.id.titleBar_title));
        // One row per salesman with the total, in the order the adapter gives.
        assertEquals(Arrays.asList(Arrays.asList("销售", "张伟", "费用合计(万元)", "1.38"), Arrays.asList("销售", "李娜", "费用合计(万元)", "0.34")),
                rows(sales.getView()));
    }

    @Test
    public void fundsDetailListsProjectsAndSalesmenByMonth() throws Exception {
        ActivityFundsDetail detail = detail(openDataWall(), 3, ActivityFundsDetail.class);
        assertEquals("项目回款", text(detail, R.id.titleBar_title));
        View projects = ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        // The projects page header sums the sales and received amounts.
        assertEquals("销售额合计 180.50 万元，已收 140.00 万元", text(projects, R.id.total_data_tv));
        projects.findViewById(R.id.choose_time_ll).performClick();
        // Year box 0 keeps this year; the current month is picked.
        chooseTime(0, String.valueOf(YearMonth.now().getMonthValue())); // a month of this year
        assertEquals(Arrays.asList(Arrays.asList("项目", "移动办公平台", "销售额(万元)", "45.00", "已收(万元)", "10.00", "未收(万元)", "35.00")),
                rows(projects));

        click(detail, R.id.base_sale);
        View sales = ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter()).getItem(1).getView();
        ListView list = find(sales, ListView.class);
        // Position 0 of the list's adapter is its header view with the column labels, which rows()
        // skips.
        assertEquals(Arrays.asList("销售额", "已收账余额", "未收账余额"), texts(list.getAdapter().getView(0, null, list), new ArrayList<String>()));
        assertEquals(Arrays.asList(Arrays.asList("120.50", "80.00", "40.50"), Arrays.asList("60.00", "60.00", "0.00")), rows(sales));
    }

    @Test
    public void reportButtonsOpenTheReportPagesWithTheUserAndToken() throws Exception {
        ActivityDataWall wall = openDataWall();
        // The project page's first bottom button opens a report page in the data wall's web view.
        page(wall, 0).findViewById(R.id.fragment_btm_imageView_one).performClick();
        ActivityDataWallWebView report = next(wall, ActivityDataWallWebView.class);
        assertEquals("部门毛利分析", text(report, R.id.titleBar_title));
        String url = shadowOf((WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BusinessServer.address() + "/report/bizman/mobile/mobile.jsp?mobileID=1444808954040&p_u=zhangwei&token="));
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<td>研发中心</td><td>55.00</td>"));
        }
    }

    @Test
    public void businessServerDownClosesTheDataWallAndTheSalesmenFailToLoad() throws Exception {
        openDataWall();
        business.stop();
        // Started with no salesmen in the intent, so opening the salesman chooser has to ask the
        // stopped server.
        ActivityProjectDetail detail = start(ActivityProjectDetail.class, new Intent()); // no salesmen passed on
        click(detail, R.id.choose_sales_ll);
        assertEquals("数据获取失败", toast());

        Ui.destroyFinished();
        ActivityDataWall again = start(ActivityDataWall.class, new Intent());
        // With the server down, the wall toasts its failure and finishes itself.
        assertEquals("获取数据失败", toast());
        assertTrue(again.isFinishing());
    }
}
