/*
 * Drives the meeting and mission screens from the meeting tab and checks the outcome in several
 * places: the meeting server started in setUp, the local database, toasts, alarms and
 * notifications. Helpers build a meeting by opening the room grid and tapping a span of half-hour
 * cells for tomorrow. The grid's result is then fed back to the meeting screen by hand, and send
 * waits for the booking's answer. Started activities are taken from Robolectric's queue one by
 * one, so a test consumes each screen it expects before checking the next. Other users' bookings
 * are posted straight to the server over HTTPS to make slots taken.
 */
package com.dalritra.android.me;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.bean.SearchContactsModel;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.ActivityAddrbookSeletor;
import com.dalritra.android.me.ui.ActivityGroupNewSchedule;
import com.dalritra.android.me.ui.ActivityMeetingList;
import com.dalritra.android.me.ui.ActivityMemo;
import com.dalritra.android.me.ui.ActivityNewMeeting;
import com.dalritra.android.me.ui.ActivityNewMisssion;
import com.dalritra.android.me.ui.ActivityScheduleMeetingDetail;
import com.dalritra.android.me.ui.ActivityScheduleMeetingRoom;
import com.dalritra.android.me.ui.ActivitySearchContacts;
import com.dalritra.android.me.ui.layout.DoubleLinkView;
import com.dalritra.android.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubs.meeting.MeetingServer;

import static com.dalritra.android.me.Ui.click;
import static com.dalritra.android.me.Ui.next;
import static com.dalritra.android.me.Ui.settle;
import static com.dalritra.android.me.Ui.start;
import static com.dalritra.android.me.Ui.type;
import static com.dalritra.android.me.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meeting tab, room booking against the meeting stand-in, cancelling, and a mission's reminder. */
@RunWith(AppTestRunner.class)
public class ScheduleTest {
    final AppStartTest start = new AppStartTest();
    MeetingServer meetings;
    /**
     * Computed once when the class loads, in the yyyy-MM-dd form the screens show, so every test
     * and helper compares against the same day.
     */
    static final String TOMORROW = day(1);

    @Before
    public void setUp() throws Exception {
        start.setUp();
        // Started after the shared setup and before login.
        meetings = MeetingServer.start();
        start.loggedIn();
    }

    @After
    public void tearDown() {
        start.tearDown();
    }

    /**
     * Calendar.add carries into the month and year, so one day past the last of a month gives the
     * first of the next; negative values go back the same way.
     */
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
        // getNextStartedActivity removes the intent from the queue, so each call checks a
        // different start; the activity is then built from that intent so its extras arrive.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The room grid's cell of a half-hour row (0 = 08:00) and a room column. */
    private static android.view.View cell(ActivityScheduleMeetingRoom rooms, int row, int column) {
        // getChildAt counts only the list's visible children, so the row's adapter position is
        // shifted by the first visible position: row 5 with position 2 first visible is child 3.
        // By the half-hour steps from 08:00, row 2 is 09:00 and row 4 is 10:00.
        ListView body = ((DoubleLinkView) rooms.findViewById(R.id.doubleLinkView)).getBodyListView();
        return ((LinearLayout) body.getChildAt(row - body.getFirstVisiblePosition()).findViewById(R.id.item_center_ll))
                .getChildAt(column);
    }

    /** From the meeting tab: a new meeting with its title, and a room and slots picked in the grid (tomorrow) from the row tapped. */
    private ActivityNewMeeting pick(String title, int row, int column, int fromRow, int toRow) {
        ActivityGroupNewSchedule group = newSchedule();
        // The meeting screen is embedded in the group host under the id meeting, so it is taken
        // from the host's LocalActivityManager, not from the start queue.
        ActivityNewMeeting meeting = (ActivityNewMeeting) group.getLocalActivityManager().getActivity("meeting");
        ((TextView) meeting.findViewById(R.id.meeting_title_et)).setText(title);
        // Here row is a layout id on the meeting screen; tapping it opens the room grid.
        click(meeting, row);
        ActivityScheduleMeetingRoom rooms = nextStarted(ActivityScheduleMeetingRoom.class);
        // One tap on the next button moves the grid from today to tomorrow.
        click(rooms, R.id.tv_next_btn);
        // Two taps pick the span: the first cell starts it and the second sets its end in the same
        // column.
        cell(rooms, fromRow, column).performClick();
        cell(rooms, toRow, column).performClick();
        click(rooms, R.id.submit_meet);
        // Leaving the grid finishes it with its result, but an embedded screen is not handed that
        // result here, so result delivers it with request code 2.
        click(rooms, R.id.titleBar_back);
        result(meeting, 2, rooms);
        assertTrue(((TextView) meeting.findViewById(R.id.meeting_time_tv)).getText().toString().startsWith(TOMORROW));
        return meeting;
    }

    /** Hands a finished picker's result to the embedded screen that asked for it. */
    private static void result(Activity to, int request, Activity picker) {
        // onActivityResult is protected, so it is called by reflection with the picker's result
        // code and data; the request code must be the one the receiving screen checks, which the
        // callers pass as 0, 1 or 2.
        ReflectionHelpers.callInstanceMethod(to, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, request),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(picker).getResultIntent()));
    }

    /** Sends the meeting and waits for the booking's answer (it comes back after two seconds). */
    private static void send(ActivityNewMeeting meeting) {
        // peek leaves the started intent queued for nextStarted; the loop settles at most ten
        // times and stops as soon as a screen has been started, and it returns quietly if none
        // was.
        click(meeting, R.id.titleBar_ok);
        for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            settle();
        }
    }

    private void book(String title, int row, int column, int fromRow, int toRow) {
        send(pick(title, row, column, fromRow, toRow));
    }

    /** Another user books a room through the meeting server, as their app does. */
    private static void bookAs(String account, String room, String day, String start, String end) throws Exception {
        // Setting doOutput and writing the body makes HttpURLConnection send the form as a POST.
        HttpsURLConnection c = (HttpsURLConnection) new URL(MeetingServer.BASE + "addMeeting").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The fields go in as passed, with day used as both the start and end day; the title
            // and meeting type are fixed.
            out.write(("type=0&roomid=" + room + "&meetingday=" + day + "&starttime=" + start + "&endtime=" + end
                    + "&endday=" + day + "&yusercode=" + account + "&username=" + account + "&title=x&meetingtype=1")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token, which must carry
            // result 1.
            assertTrue(in.useDelimiter("\\A").next().contains("\"result\":\"1\""));
        }
    }

    @Test
    public void bookTwoMeetingsSeeThemInTheGridAndTheListThenCancelOne() {
        // The first meeting is opened from the place row and takes column 0, rows 2 to 4, which is
        // 09:00 to 10:00.
        ActivityNewMeeting weekly = pick("周会", R.id.meeting_place_layout, 0, 2, 4);
        click(weekly, R.id.meeting_person_layout);
        ActivityAddrbookSeletor picker = nextStarted(ActivityAddrbookSeletor.class);
        // the picker's search finds 李娜 and hands her back ticked
        click(picker, R.id.iv_search);
        ActivitySearchContacts search = next(picker, ActivitySearchContacts.class);
        type(search, R.id.et_search_keyword, "李");
        settle();
        ListView found = (ListView) search.findViewById(R.id.contactsList);
        assertEquals("李娜", ((SearchContactsModel) found.getAdapter().getItem(0)).getUserName());
        // Choosing the first hit finishes the search with that contact ticked; request code 0
        // hands this to the picker, and 1 then hands the picker's choice to the meeting.
        search.onItemClick(found, null, 0, 0);
        result(picker, 0, search);
        click(picker, R.id.titleBar_conmit);
        result(weekly, 1, picker);
        assertEquals("李娜", ((TextView) weekly.findViewById(R.id.meeting_person_tv)).getText().toString());
        send(weekly);
        assertEquals("会议预定成功", toast());
        // A successful booking starts the meeting list; taking it off the queue here means the
        // list started by the second booking is the next one checked.
        nextStarted(ActivityMeetingList.class);
        // The second meeting is opened from the time row and takes column 1, rows 2 and 3, so both
        // bookings fall at the same hour in different columns.
        book("评审", R.id.meeting_time_layout, 1, 2, 3);
        ActivityMeetingList list = nextStarted(ActivityMeetingList.class);
        assertEquals(2, meetings.bookings(TOMORROW).size());
        ListView next = (ListView) list.findViewById(R.id.meeting_next_lv);
        // Both bookings are for tomorrow and appear in the list of upcoming meetings.
        assertEquals(2, next.getAdapter().getCount());

        // the grid shows both bookings: tapping a booked slot shows its meeting
        ActivityScheduleMeetingRoom rooms = start(ActivityScheduleMeetingRoom.class, new Intent());
        click(rooms, R.id.tv_next_btn);
        // Row 3 lies inside the first booking's span, so a tap in the middle of a booking already
        // shows that meeting.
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
        // The deletion also reaches the local database, where one meeting is left in the week
        // list.
        assertEquals(1, MeDbReq.getInstence(detail).getWeekMeetingList().size());
    }

    @Test
    public void pastSlotsTakenSlotsAndAPastMission() throws Exception {
        ActivityScheduleMeetingRoom rooms = start(ActivityScheduleMeetingRoom.class, new Intent());
        click(rooms, R.id.tv_pre_btn); // yesterday: every slot has passed
        // A tap on a past slot is refused with a toast, and no span starts.
        cell(rooms, 2, 0).performClick();
        settle();
        assertEquals("所选时间已过", toast());

        // a span cannot reach over a booked slot: the tap below it starts a new span
        bookAs("lina", "r101", TOMORROW, "09:00", "10:00");
        click(rooms, R.id.tv_next_btn);
        // Two taps move the grid from yesterday to today and then to tomorrow.
        click(rooms, R.id.tv_next_btn);
        cell(rooms, 0, 0).performClick();
        // Row 0 is 08:00 and row 5 is 10:30; the booked rows lie between them, so the span does
        // not stretch and the label shows only the new start.
        cell(rooms, 5, 0).performClick();
        assertEquals("10:30-", ((TextView) rooms.findViewById(R.id.select_room_time_tv)).getText().toString());

        // a slot taken after the grid was loaded: the server refuses it
        ActivityNewMeeting meeting = pick("周会", R.id.meeting_place_layout, 1, 2, 4);
        bookAs("lina", "r102", TOMORROW, "09:30", "10:00");
        send(meeting);
        assertEquals("预订会议室失败", toast());
        // On refusal the room grid is opened again.
        nextStarted(ActivityScheduleMeetingRoom.class);
        // Only the two directly posted bookings are stored; the refused one is not.
        assertEquals(2, meetings.bookings(TOMORROW).size());

        // a mission whose reminder would be past
        ActivityGroupNewSchedule group = newSchedule();
        click(group, R.id.slipswitch);
        ActivityNewMisssion mission = (ActivityNewMisssion) group.getLocalActivityManager().getActivity("mission");
        // The picker's callback is called directly with yesterday's yyyy-MM and dd parts and
        // 10:00, a time already past.
        mission.onScheduleTimeSetListener(day(-1).substring(0, 7), day(-1).substring(8), "10:00", null, null, null);
        click(group, R.id.titleBar_ok);
        assertEquals("请选择正确的开始时间", toast());
        // No alarm is scheduled for the refused mission.
        assertNull(shadowOf((AlarmManager) mission.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void missionReminderFiresItsNotification() throws Exception {
        ActivityGroupNewSchedule group = newSchedule();
        click(group, R.id.slipswitch); // 事项
        ActivityNewMisssion mission = (ActivityNewMisssion) group.getLocalActivityManager().getActivity("mission");
        ((TextView) mission.findViewById(R.id.mission_remark_et)).setText("交周报");
        click(mission, R.id.mission_time_layout); // tomorrow 10:00 on the picker's wheels
        // The time picker is a popup window whose wheels are set directly. Month item 0 is this
        // month and item 1 the next, chosen by comparing the yyyy-MM- prefixes of tomorrow and
        // today. Day items count from zero, so day 15 is item 14.
        android.view.View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.start_month)).setCurrentItem(TOMORROW.startsWith(day(0).substring(0, 8)) ? 0 : 1);
        ((WheelView) wheels.findViewById(R.id.start_day)).setCurrentItem(Integer.parseInt(TOMORROW.substring(8)) - 1);
        ((WheelView) wheels.findViewById(R.id.start_mins)).setCurrentItem(4);
        wheels.findViewById(R.id.popup_sure).performClick();
        click(group, R.id.titleBar_ok);
        assertEquals("添加新日程成功", toast());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mission.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fire at tomorrow 10:00 in the default time zone, parsed from the same
        // text form the screens use.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(TOMORROW + " 10:00").getTime(), alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent delivers the reminder, and settle runs what it
        // triggers.
        alarm.operation.send();
        settle();
        List<Notification> shown = shadowOf((NotificationManager) mission.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // Exactly one notification is shown, and its text is the remark typed earlier.
        assertEquals("交周报", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
