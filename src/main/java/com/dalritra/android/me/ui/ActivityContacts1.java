/*
 * Contacts screen built on a sliding menu, with a menu container and a content container. Each
 * container holds one fragment from one of two sets: the all-contacts pair or the NOC pair. The
 * mode field records which set is shown ("all" or "NOC") and is passed on to the enterprise group
 * and search pages. Tapping the title opens an arrow popup whose two entries call back into
 * onClick to swap sets; a first NOC visit with no NOC data asks before loading. A broadcast on
 * ACTION can show the popup once or reset the screen to the all-contacts set. Results from the
 * search pages slide the title bar back into view.
 */
package com.dalritra.android.me.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritra.android.client.fragment.ContactsContentFragment1;
import com.dalritra.android.client.fragment.ContactsMenuFragment1;
import com.dalritra.android.client.fragment.NOCContactsContentFragment;
import com.dalritra.android.client.fragment.NOCContactsMenuFragment;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.me.ui.layout.BasePopupWindow;
import com.dalritra.android.me.ui.layout.ContactArrowPopuBubble;
import com.dalritra.android.me.ui.layout.MProgressDialog;
import com.dalritra.android.widget.SlidingActivity;

public class ActivityContacts1 extends SlidingActivity implements View.OnClickListener {

    private ReloadBroad mBroad;
    /**
     * Action the ReloadBroad receiver listens for; senders set either the int extra flag or the
     * string extra ActivityMore.
     */
    public static final String ACTION = "com.dalritra.me.ActivityContacts1";

    /**
     * Search request codes matched in onActivityResult: 1 is this activity's own, while 2 and 3
     * belong to the all-contacts and NOC content fragments.
     */
    public static final int CONTACT_REQUEST_CODE = 2;
    public static final int REQUEST_CODE = 1;
    public static final int NOC_REQUEST_CODE = 3;

    private FrameLayout frameLayout;

    private ImageButton enterpriseGroup;

    /**
     * Static fragment references, replaced with fresh instances on every create; they are read
     * through the getters below and called directly from onActivityResult.
     */
    public static ContactsContentFragment1 mContactsContentFragment;
    public static ContactsMenuFragment1 mContactsMenuFragment;
    public static NOCContactsContentFragment mNOCContactsContentFragment;
    public static NOCContactsMenuFragment mNOCContactsMenuFragment;

    private ContactArrowPopuBubble popuWindow;

    private BasePopupWindow popupWindow;
    private TextView titleBar_title;
    private RelativeLayout titleLayout;
    private LinearLayout root;
    private ImageView titleIcon;
    /**
     * Offset from the popup's left edge to its arrow tip, computed in setPopuWindow.
     */
    private int popArrowW;

    private String mode;

    @Override
    public void proformCreate(Bundle savedInstanceState) {
        // The support library's saved fragment state is removed before super runs, so old
        // fragments are not restored and the fresh ones made in findViewById() are the ones
        // replaceFragment places.
        if (savedInstanceState != null) { 
          String FRAGMENTS_TAG = "android:support:fragments"; 
          savedInstanceState.remove(FRAGMENTS_TAG);
        } 
        super.proformCreate(savedInstanceState);
       
        setContentView(R.layout.activity_find_people1);
        // This is the no-argument findViewById() defined below, not Activity's. It must run before
        // replaceFragment because it binds titleBar_title and creates the fragments.
        findViewById();
        setBehindContentView(R.layout.framelayout_findpeople_contact);

        // customize the SlidingMenu
        initSlidingMenu();

        replaceFragment();

        mBroad = new ReloadBroad();
        IntentFilter filter = new IntentFilter(ACTION);
        // Registered here and unregistered in onDestroy.
        registerReceiver(mBroad, filter);
    }

    /**
     * init widget
     */
    void findViewById() {
        root = (LinearLayout) findViewById(R.id.rootLayout);
        frameLayout = (FrameLayout) findViewById(R.id.findPeopleMenuFramelayout);
        titleLayout = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar_title = (TextView) findViewById(R.id.titleBar_title);
        titleBar_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPopuWindow();
            }
        });
        titleIcon = (ImageView) findViewById(R.id.titleBar_icon);
        enterpriseGroup = (ImageButton) findViewById(R.id.titleBar_menu_people1);
        enterpriseGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterpriseGroup();
            }
        });
        mContactsContentFragment = new ContactsContentFragment1();
        mContactsMenuFragment = new ContactsMenuFragment1();
        mNOCContactsMenuFragment = new NOCContactsMenuFragment();
        mNOCContactsContentFragment = new NOCContactsContentFragment();
    }

    private void setPopuWindow() {
        // The arrow icon points up while the popup is open, and the dismiss listener turns it back
        // down.
        titleIcon.setImageResource(R.drawable.meas_up);
        popuWindow = new ContactArrowPopuBubble(this);
        float buttonX = titleBar_title.getX();
        titleBar_title.getY();
        float buttonW = titleBar_title.getWidth();
        titleBar_title.getHeight();
        getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The popup fills from the bottom of the title bar to the bottom of the display; its top
        // is the title bar's y plus its height plus the status bar height.
        popuWindow.setHeight(height - (int) (titleLayout.getY() + titleLayout.getHeight() + getStatusBarHeight()));
        // Example: a pop width of 200, an arrow right padding of 20 and a half arrow width of 10
        // give popArrowW = 170.
        popArrowW = popuWindow.getPopWidth() - popuWindow.getArrowRPadding() - popuWindow.getHalfArrowWidth();
        // x centres the arrow under the title: title x plus half its width, plus half the left
        // padding, minus half the right padding (integer halves), minus popArrowW. Example: x 100,
        // width 200, paddings 10 and 6, popArrowW 170 gives 100 + 100 + 5 - 3 - 170 = 32.
        popuWindow.showAtLocation(frameLayout, Gravity.NO_GRAVITY,
                (int) (buttonX + buttonW / 2 + titleBar_title.getPaddingLeft() / 2 - titleBar_title.getPaddingRight()
                        / 2 - popArrowW), (int) (titleLayout.getY() + titleLayout.getHeight() + getStatusBarHeight()));
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                titleIcon.setImageResource(R.drawable.meas_down);

            }
        });
        // all and noc are static views of ContactArrowPopuBubble; the listeners are set after each
        // new popup is built, so their clicks reach onClick here.
        ContactArrowPopuBubble.all.setOnClickListener(this);
        ContactArrowPopuBubble.noc.setOnClickListener(this);

    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when no resource id
     * is found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * init SlidingMenu
     */
    void initSlidingMenu() {
        getSlidingMenu().setMode(1);
        getSlidingMenu().setTouchModeAbove(1);
    }

    /**
     * create a new fragment and replace current fragment
     */
    void replaceFragment() {
        titleBar_title.setText(getString(R.string.tab_label_10));
        // commitAllowingStateLoss lets this swap run after state has been saved, such as from the
        // receiver; replaceNOCFragment uses plain commit, which throws IllegalStateException in
        // that case.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.findPeopleMenuFramelayout, mContactsMenuFragment, "ContactsMenuFragment");
        transaction.replace(R.id.findPeopleContentFramelayout1, mContactsContentFragment, "ContactsContentFragment");
        transaction.commitAllowingStateLoss();
        mode = "all";

    }

    void replaceNOCFragment() {
        titleBar_title.setText(getString(R.string.tab_label_11));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.findPeopleMenuFramelayout, mNOCContactsMenuFragment, "NOCContactsMenuFragment");
        transaction.replace(R.id.findPeopleContentFramelayout1, mNOCContactsContentFragment,
                "NOCContactsContentFragment");
        transaction.commit();
        mode = "NOC";
    }

    public void setTitleText(String title) {
        // A null or empty title is ignored and the current one stays.
        if (!TextUtils.isEmpty(title)) {
            titleBar_title.setText(title);
        }
    }

    void enterpriseGroup() {
        // mode tells the group page which set is shown; it is "all" from the moment onCreate has
        // run.
        ActivityEnterPriseGroup.toActivity(this, mode);
    }

    /**
     * hide top bar
     */
    public void hideTitleLayout(final String mode) {
        // Slides the whole root up by the title bar height; for example, a 120 px bar gives a move
        // from 0 to -120 px over 100 ms. fillAfter keeps the root there until showTitleLayout
        // moves it back.
        root.clearAnimation();
        int moveHeight = -titleLayout.getHeight();
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, moveHeight);
        ta.setDuration(100);
        ta.setFillAfter(true);
        root.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The search page opens only after the slide ends, with request code 1; it
                // receives the mode parameter, not the field.
                ActivitySearchContacts.toActivity(ActivityContacts1.this, 1, mode);

            }
        });
    }

    public void showTitleLayout() {
        // Reverse move from -height back to 0; the animation is cleared at the end so the root
        // sits at its layout position.
        int moveHeight = -titleLayout.getHeight();
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, moveHeight, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(100);
        ta.setFillAfter(true);
        root.startAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                root.clearAnimation();

            }
        });

    }

    public void toToggle(View view) {
        // The signature fits a layout android:onClick handler; toggle is SlidingActivity's
        // open-or-close of the sliding menu.
        toggle();
    }

    /**
     * get ContentFragment
     * 
     * @return
     */
    public ContactsContentFragment1 getContentFragment() {
        return mContactsContentFragment;
    }

    /**
     * get MenuFragment
     * 
     * @return
     */
    public ContactsMenuFragment1 getMenuFragment() {
        return mContactsMenuFragment;
    }

    /**
     * get ContentFragment
     * 
     * @return
     */
    public NOCContactsContentFragment getNOCContentFragment() {
        return mNOCContactsContentFragment;
    }

    /**
     * get MenuFragment
     * 
     * @return
     */
    public NOCContactsMenuFragment getNOCMenuFragment() {
        return mNOCContactsMenuFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each check needs result code 2 and non-null data. Request code 1 restores this
        // activity's title bar; codes 2 and 3 hand the same job to the matching content fragment.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            showTitleLayout();
        }
        if (requestCode == 2 && resultCode == 2 && data != null) {
            mContactsContentFragment.showTitleLayout();
        }
        if (requestCode == 3 && resultCode == 2 && data != null) {
            mNOCContactsContentFragment.showTitleLayout();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // Only this id builds a dialog, an MProgressDialog; any other id returns null.
        case 524289:
            dialog = new MProgressDialog(this, false, null);
            break;

        default:
            break;
        }
        return dialog;
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Download switches to the NOC set and Cancel only closes the dialog. In both cases the
        // first-visit flag is already set, so onClick does not prompt again.
        builder.setTitle("提示").setMessage("首次进入将下载NOC组织机构信息，是否立即下载？").setCancelable(false)

                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        replaceNOCFragment();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        boolean firstin;
        boolean isHaveNocDepData;
        switch (v.getId()) {
        case R.id.contact_all:
            // The popup is closed before the sets are swapped.
            popuWindow.dismiss();
            replaceFragment();
            break;
        case R.id.contact_noc:
            popuWindow.dismiss();
            // The prompt shows on a first visit (the flag is read with default false) when no NOC
            // data exists. Trace: the first tap with no data sets the flag and asks; the next tap
            // finds the flag true and switches directly, whether or not data exists.
            firstin = getUltraApp().getConfig().isFirstToNoc(false);
            isHaveNocDepData = getUltraApp().getConfig().getIsHaveNOCDepData();
            if (!firstin && !isHaveNocDepData) {
                getUltraApp().getConfig().setFirstToNoc(true);
                showDialog();
            } else {
                replaceNOCFragment();
            }
            break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in proformCreate.
        unregisterReceiver(mBroad);
    }

    private class ReloadBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // flag 101 opens the popup the first time only: isFirstShow defaults to false and is
            // set true before the popup shows.
            if (intent.getIntExtra("flag", 0) == 101) {
                boolean isFirstShow = getUltraApp().getConfig().isFirstShow(false);
                if (!isFirstShow) {
                    getUltraApp().getConfig().setFristShow(true);
                    setPopuWindow();
                }

            } else {
                // Other broadcasts reset the screen to the all-contacts set when ActivityMore
                // equals "replaceFragments"; calling equals on the literal also handles a null
                // extra.
                String hitActivity = intent.getStringExtra("ActivityMore");
                if ("replaceFragments".equals(hitActivity)) {
                    replaceFragment();
                }
            }

        }

    }
}
