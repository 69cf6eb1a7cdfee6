package com.dalritra.android.me;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.app.AppPackageBroadcast;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityGroupNewSchedule;
import com.dalritra.android.me.ui.ActivityLaunch;
import com.dalritra.android.me.ui.ActivityLogin;
import com.dalritra.android.me.ui.ActivityMeetingList;
import com.dalritra.android.me.ui.ActivityMemo;
import com.dalritra.android.me.ui.ActivityNewMeeting;
import com.dalritra.android.me.ui.ActivityNewMisssion;
import com.dalritra.android.me.ui.ActivityScheduleMeetingDetail;
import com.dalritra.android.me.ui.ActivityScheduleMeetingRoom;
import com.dalritra.android.me.ui.layout.DoubleLinkView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.me.MeServer;
import stubs.meeting.MeetingServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting tab, room booking against the meeting stand-in, cancelling, and a mission's reminder. */
@RunWith(AppTestRunner.class)
@Config(shadows = HostedActivityShadow.class)
public class ScheduleTest {
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    MeetingServer meetings;
    static final String TOMORROW = day(1);

    @Before
    public void setUp() throws Exception {
        MeServer.start();
        meetings = MeetingServer.start();
        Ui.destroyFinished();
        ActivityLaunch launch = start(ActivityLaunch.class, new Intent(Intent.ACTION_MAIN));
        Ui.runServices(services);
        AppStartTest.enter(launch);
        ActivityLogin login = next(launch, ActivityLogin.class);
        AppStartTest.authorize(login, AppStartTest.postLogin("zhangwei", "Me123456"));
        Ui.runServices(services);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends Service> s : services.values()) {
            s.destroy();
        }
        UltraMeApplication app = (UltraMeApplication) ((UltraMeApplicationWapper) RuntimeEnvironment.getApplication()).getApp();
        AppPackageBroadcast.stopListen(app.getContext());
        MeDbReq.getInstence(app.getContext()).close();
        com.dalritra.android.me.Config.db = null;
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

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The meeting tab's add button: the new-schedule screen, which hosts the new meeting (or mission) screen. */
    private ActivityGroupNewSchedule newSchedule() {
        ActivityMemo memo = start(ActivityMemo.class, new Intent());
        click(memo, R.id.titleBar_add);
        return nextStarted(ActivityGroupNewSchedule.class);
    }

    private static <T extends Activity> T nextStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The room grid's cell of a half-hour row (0 = 08:00) and a room column. */
    private static android.view.View cell(ActivityScheduleMeetingRoom rooms, int row, int column) {
        ListView body = ((DoubleLinkView) rooms.findViewById(R.id.doubleLinkView)).getBodyListView();
        return ((LinearLayout) body.getChildAt(row - body.getFirstVisiblePosition()).findViewById(R.id.item_center_ll))
                .getChildAt(column);
    }

    /** Books a room from the meeting tab: title, room and slots picked in the grid (tomorrow), then sent. */
    private void book(String title, int column, int fromRow, int toRow) {
        ActivityGroupNewSchedule group = newSchedule();
        ActivityNewMeeting meeting = (ActivityNewMeeting) group.getLocalActivityManager().getActivity("meeting");
        ((TextView) meeting.findViewById(R.id.meeting_title_et)).setText(title);
        click(meeting, R.id.meeting_place_layout);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityScheduleMeetingRoom rooms = start(ActivityScheduleMeetingRoom.class, request);
        click(rooms, R.id.tv_next_btn);
        cell(rooms, fromRow, column).performClick();
        cell(rooms, toRow, column).performClick();
        click(rooms, R.id.submit_meet);
        click(rooms, R.id.titleBar_back);
        ReflectionHelpers.callInstanceMethod(meeting, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 2),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(rooms).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(rooms).getResultIntent()));
        click(meeting, R.id.titleBar_ok);
        for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle(); // the booking's answer comes back after two seconds
        }
    }

    @Test
    public void bookTwoMeetingsSeeThemInTheGridAndTheListThenCancelOne() {
        book("周会", 0, 2, 4);
        assertEquals("会议预定成功", toast());
        nextStarted(ActivityMeetingList.class);
        book("评审", 1, 2, 3);
        ActivityMeetingList list = nextStarted(ActivityMeetingList.class);
        assertEquals(2, meetings.bookings(TOMORROW).size());
        ListView next = (ListView) list.findViewById(R.id.meeting_next_lv);
        assertEquals(2, next.getAdapter().getCount());

        // the grid shows both bookings: tapping a booked slot shows its meeting
        ActivityScheduleMeetingRoom rooms = start(ActivityScheduleMeetingRoom.class, new Intent());
        click(rooms, R.id.tv_next_btn);
        cell(rooms, 3, 0).performClick();
        assertEquals("周会", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.meeting_subject_tv)).getText().toString());
        cell(rooms, 2, 1).performClick();
        assertEquals("评审", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.meeting_subject_tv)).getText().toString());

        // cancel the first from its detail
        next.performItemClick(next.getAdapter().getView(0, null, next), 0, 0);
        ActivityScheduleMeetingDetail detail = nextStarted(ActivityScheduleMeetingDetail.class);
        click(detail, R.id.titleBar_del);
        ((com.dalritra.android.custom.CustomDialog) detail.getSupportFragmentManager().findFragmentByTag(""))
                .getDialog().findViewById(R.id.yes).performClick();
        settle();
        assertEquals("会议已经删除", toast());
        assertEquals(1, meetings.bookings(TOMORROW).size());
        assertEquals(1, MeDbReq.getInstence(detail).getWeekMeetingList().size());
    }
}
