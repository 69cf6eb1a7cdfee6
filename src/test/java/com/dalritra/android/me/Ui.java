package com.dalritra.android.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritra.android.me.openapi.MeOpenService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: drive screens the way a user does and let their requests come back. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper while the stand-in servers answer and the callbacks post back. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, as when it is shown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is kept so that destroyFinished can later take this screen through the
        // rest of its lifecycle.
        STARTED.add(controller);
        settle();
        return controller.get();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Destroys the started activities that have finished, as Android does once they are off the screen. */
    public static void destroyFinished() {
        for (Iterator<ActivityController<?>> i = STARTED.iterator(); i.hasNext(); ) {
            ActivityController<?> controller = i.next();
            // STARTED is static and outlives a test. A controller from another application
            // instance is dropped without being destroyed.
            if (controller.get().getApplication() != RuntimeEnvironment.getApplication()) {
                i.remove(); // an earlier test's
            } else if (controller.get().isFinishing()) {
                // Pause, stop and destroy are called in the order Android uses, so the screen's
                // teardown code runs.
                controller.pause().stop().destroy();
                i.remove();
            }
        }
        settle();
    }

    /**
     * Runs the services the app asked for, as Android would: each created once (kept in {@code services}), then
     * every start delivered.
     */
    public static void runServices(Map<String, ServiceController<? extends Service>> services) {
        // The loop takes one queued start at a time until none is left, including starts that
        // services queue while it runs.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                continue; // an implicit bind (the open API's): Robolectric connects it itself
            }
            String name = intent.getComponent().getClassName();
            // Each service class is created only on its first start, and later starts reuse that
            // instance.
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Flags 0 and start id 1 are passed for every start.
            services.get(name).withIntent(intent).startCommand(0, 1);
            // The looper is run only once the queue is empty, so starts queued together are
            // delivered before their replies come in.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
                settle(); // their requests come back, and may start more
            }
        }
    }

    /** Starts the activity that {@code from} asked for, with the intent it gave. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // A start of a different screen fails the test and names the class that was actually
        // started.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return start(type, intent);
    }

    /**
     * Lets the app's open API be bound by its action, as Android resolves it to the declared MeOpenService and hands
     * over its binder (Robolectric alone connects an implicit bind to nothing).
     */
    public static void bindOpenApi() {
        Intent bind = new Intent("com.dalritra.me.telecom.openapi.ME_OPEN_SERVICE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The MeOpenService built here is the one whose binder every later bind with this intent
        // receives.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), MeOpenService.class),
                Robolectric.setupService(MeOpenService.class).onBind(bind));
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settles after each tap, because taps often start requests whose results post back later.
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the item with this text in the list of the dialog shown last (a picker). */
    public static void pick(String text) {
        // Only the most recently shown dialog is searched.
        ListView list = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                settle();
                return;
            }
        }
        // Reached only when no item's string form equals the text.
        fail("no item " + text);
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        settle();
    }

    /** The rows of a RecyclerView, laid out. */
    public static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Exact sizes make the RecyclerView lay out its rows. Only rows that fit within 480 by
        // 4000 pixels become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The texts that one field (fieldId) shows in each laid-out row of a RecyclerView. */
    public static List<String> texts(Activity activity, int listId, int fieldId) {
        RecyclerView list = rows(activity, listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView field = (TextView) list.getChildAt(i).findViewById(fieldId);
            // Rows without this field, such as headers, are skipped.
            if (field != null) {
                out.add(field.getText().toString());
            }
        }
        return out;
    }

    /**
     * The search is depth-first and returns the first match in pre-order, the root included, or
     * null when there is none.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
