package com.dalritra.android.me.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.dalritra.android.me.MeContants;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.util.PackageUtils;
import com.dalritra.android.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Session for a light app identified by appKey; holds the in-memory message list, the menu map
 * built from AppMenu entries and the special callback actions, and mirrors unread counts and
 * history into MeDbReq.
 */
public class LightAppSession extends AppSession {
    public static final String KEY_INCOMMONUSE = "inCommonUse";
    public static final String KEY_action = "action";
    public static final String KEY_appDescription = "appDescription";
    public static final String KEY_appGROUP = "appGroup";
    public static final String KEY_appGROUPNAME = "appGroupName";
    public static final String KEY_appGROUPSORT = "appGroupSort";
    public static final String KEY_appKey = "appKey";
    public static final String KEY_appLogo = "appLogo";
    public static final String KEY_appLogoMD5 = "appLogoMD5";
    public static final String KEY_appMenu = "appMenu";
    public static final String KEY_appName = "appName";
    public static final String KEY_appSORT = "appSort";
    public static final String KEY_appType = "appType";
    public static final String KEY_md5 = "md5";

    private AppAction appAction;
    private Drawable appIcon;
    private List<AppMessage> messageList = new ArrayList<AppMessage>();
    private String appKey;
    private String appType;
    private AppSessionManager manager;
    private AppServiceListener appServiceListener;
    private List<AppMessageWatcher> appMessageWatchers = new ArrayList<AppMessageWatcher>();

    private String appSort;
    private String appLogoMD5;
    private String appGroupName;
    private String appGroupSort;
    private String appGroup;
    private String inCommonUse;

    private AppAction inputCallbackAction;
    private AppAction welcomeAction;
    private AppAction serverAction;

    /**
     * Insertion-ordered so menu groups keep the order they first appear in; each value is either a
     * single AppMenu or a List of AppMenu.
     */
    private Map<String, Object> appMenuMap = new LinkedHashMap<String, Object>();
    private String md5;

    public LightAppSession(AppSessionManager _manager) {
        this.manager = _manager;
    }

    public String getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }

    public String getAppGroupName() {
        return appGroupName;
    }

    public void setAppGroupName(String appGroupName) {
        this.appGroupName = appGroupName;
    }

    public String getAppGroupSort() {
        return appGroupSort;
    }

    public void setAppGroupSort(String appGroupSort) {
        this.appGroupSort = appGroupSort;
    }

    public String getAppSort() {
        return appSort;
    }

    public void setAppSort(String appSort) {
        this.appSort = appSort;
    }

    public String getInCommonUse() {
        return inCommonUse;
    }

    public void setInCommonUse(String inCommonUse) {
        this.inCommonUse = inCommonUse;
    }

    public void removeAppMessageWatchers() {
        synchronized (appMessageWatchers) {
            appMessageWatchers.clear();
        }
    }

    public void addAppMessageWatcher(AppMessageWatcher serviceWatcher) {
        synchronized (appMessageWatchers) {
            if (!appMessageWatchers.contains(serviceWatcher)) {
                appMessageWatchers.add(serviceWatcher);
            }
        }
    }

    public void removeAppMessageWatcher(AppMessageWatcher serviceWatcher) {
        synchronized (appMessageWatchers) {
            if (appMessageWatchers.contains(serviceWatcher)) {
                appMessageWatchers.remove(serviceWatcher);
            }
        }
    }

    /**
     * Runs under the watcher lock, so a watcher must not add or remove watchers from
     * onReceiveMessage; one watcher throwing does not stop the rest.
     */
    private void notifyAppServiceReceive(AppMessage message) {
        synchronized (appMessageWatchers) {
            int size = appMessageWatchers.size();
            for (int i = 0; i < size; i++) {
                try {
                    appMessageWatchers.get(i).onReceiveMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Setting the key immediately reloads the newest history page for it, replacing any messages
     * already held.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
        loadFromHistory();
    }

    public String getAppLogoMD5() {
        return appLogoMD5;
    }

    public void setAppLogoMD5(String appLogoMD5) {
        this.appLogoMD5 = appLogoMD5;
    }

    public AppAction getAppAction() {
        return appAction;
    }

    public void setAppAction(AppAction appAction) {
        this.appAction = appAction;
    }

    public Map<String, Object> getAppMenuMap() {
        return appMenuMap;
    }

    public Set<String> getAppMenuKey() {
        return appMenuMap.keySet();
    }

    public Object getAppMenuListByGroup(String group) {
        return appMenuMap.get(group);
    }

    /**
     * Entries are merged into the existing map, not replacing it, so calling this twice adds menus
     * again. Ids "InputCallbackUrl", "welcome" and "server" become callback actions and never
     * enter the group map; menus with a blank group are dropped.
     */
    public void setAppMenuList(List<AppMenu> appMenuList) {
        int size = appMenuList.size();
        for (int i = 0; i < size; i++) {
            AppMenu menu = appMenuList.get(i);
            // 添加点击回调地址

            if (menu.getId().equals("InputCallbackUrl")) {
                setInputCallbackAction(menu.getAction());
            } else if (menu.getId().equals("welcome")) {
                AppAction act = menu.getAction();
                if (act != null) {
                    act.addActionParam("isWelcomeCallback", "true");
                    setWelcomeAction(act);
                }

            } else if (menu.getId().equals("server")) {
                AppAction act = menu.getAction();
                if (act != null) {
                    act.addActionParam("isServerCallback", "true");
                    setServerAction(act);
                }
            } else if (!StringUtils.isBlank(menu.getGroup())) {
                // 添加分组动作
                if (!this.appMenuMap.containsKey(menu.getGroup())) {
                    // The first menu of a group decides its shape: a single menu is stored as is,
                    // anything else starts a list.
                    if (menu.isSingle()) {
                        appMenuMap.put(menu.getGroup(), menu);
                    } else {
                        List<AppMenu> mlist = new ArrayList<AppMenu>();
                        appMenuMap.put(menu.getGroup(), mlist);
                        mlist.add(menu);
                    }
                } else {
                    Object o = this.appMenuMap.get(menu.getGroup());
                    // Once a group holds a list, later single menus for that group are ignored.
                    if (o instanceof List) {
                        if (!menu.isSingle()) {
                            List<AppMenu> mlist = (List<AppMenu>) appMenuMap
                                    .get(menu.getGroup());
                            mlist.add(menu);
                        }
                    } else {
                        List<AppMenu> mlist = new ArrayList<AppMenu>();
                        appMenuMap.put(menu.getGroup(), mlist);
                        mlist.add(menu);
                    }
                }
            }
        }
    }

    /**
     * Type "all" also rings the new-message alert before the message is stored and watchers are
     * told.
     */
    public void onReceiveMsg(AppMessage item, String type) {
        if ("all".equals(type)) {
            manager.getApp().ringNewmsg("all");
        }
        addAppMessage(item);
        notifyAppServiceReceive(item);
    }

    /**
     * When a listener is attached and the session is linked, the open screen is refreshed;
     * otherwise the message counts as unread in the database and in memory and a foreground
     * notification is sent. Either way the last-state fields are reloaded afterwards.
     */
    public void addAppMessage(AppMessage item) {
        messageList.add(item);

        AppServiceListener listener = getAppServiceListener();
        if (listener != null && isLinked()) {
            notifyAppServiceListener();
        } else {
            MeDbReq.getInstence(manager.getContext()).addunReadCountByAppKey(
                    appKey);
            setBackgroundMsgCount(getBackgroundMsgCount() + 1);
            sendNotifyMsg(item);
        }
        loadLastState();
    }

    /**
     * The message is only stored and shown if the package named in its action is installed;
     * otherwise it is silently dropped.
     */
    public void addSendTextMessage(String msg) throws JSONException {
        AppMessage m = AppMessage.createSendTextMessage(getAppKey(), msg,
                getManager());

        // A text message has no action; one that names a package is kept only when it is installed.
        AppAction action = m.getAction();
        if (action == null || PackageUtils.isInstall(getActivity(), action.getActionParam("package"))) {
            MeDbReq.getInstence(getActivity()).addHistoryAppMsg(m);
            addAppMessage(m);
        }
    }

    public void addReceiveTextMessage(String msg) throws JSONException {
        AppMessage m = AppMessage.createReceiveTextMessage(getAppKey(), msg,
                getManager());

        // A text message has no action; one that names a package is kept only when it is installed.
        AppAction action = m.getAction();
        if (action == null || PackageUtils.isInstall(getActivity(), action.getActionParam("package"))) {
            MeDbReq.getInstence(getActivity()).addHistoryAppMsg(m);
            addAppMessage(m);
        }
    }

    /**
     * Tapping the notification opens the service IM screen for this appKey; a missing icon file
     * leaves the bitmap null.
     */
    private void sendNotifyMsg(AppMessage item) {

        Intent relink = new Intent(manager.getApp().getContext(),
                MeContants.activntyServiceImClass);
        relink.putExtra("appKey", getAppKey());
        Bitmap bp = BitmapFactory.decodeFile(getIconPath());
        manager.getApp().sendForegroundMsg(relink, getDestName(),
                item.getFormatMessage(), bp);
    }

    public void removeAppMessage(AppMessage item) {
        messageList.remove(item);
        MeDbReq.getInstence(manager.getContext()).removeHistoryAppMsg(item);
        loadLastState();
        notifyAppServiceListener();
        notifyAppListChange();
    }

    /**
     * A blank time returns null rather than an empty list; otherwise at most 50 messages before
     * the given time are loaded.
     */
    public List<AppMessage> getMsgHistoryByTime(String receiveTime) {
        if (StringUtils.isBlank(receiveTime)) {
            return null;
        }

        return MeDbReq.getInstence(manager.getContext())
                .loadHistoryAppMsgListByAppKey(appKey, receiveTime,
                        "50", manager);
    }

    /**
     * Uses the oldest held message (index 0) as the paging cursor; with no messages the current
     * time in milliseconds is used so paging starts from now.
     */
    public String getTopMsgTime(List<AppMessage> list) {
        String s;
        if (list.size() == 0) {
            s = System.currentTimeMillis() + "";
        } else {
            AppMessage msg = list.get(0);
            s = msg.getInsertTime();
        }
        return s;
    }

    /**
     * Older messages are prepended so the list stays oldest first; listeners are told only when
     * something was actually loaded.
     */
    public void loadMoreMsgFromHistory() {
        List<AppMessage> tempList = getMsgHistoryByTime(getTopMsgTime(messageList));
        if (tempList != null) {
            if (tempList.size() == 0) {
                tempList.clear();
            } else {
                messageList.addAll(0, tempList);
                tempList.clear();
                notifyLoadMoreSuccess();
            }
        }
    }

    private void loadFromHistory() {
        List<AppMessage> tempList = getMsgHistoryByTime(System
                .currentTimeMillis() + "");
        if (tempList != null) {
            messageList.clear();
            messageList.addAll(tempList);
            tempList.clear();
        }
    }

    /**
     * A zero unread count in the database leaves the in-memory background count untouched rather
     * than resetting it.
     */
    @Override
    public void loadLastState() {
        int unReadCount = MeDbReq.getInstence(manager.getContext())
                .getUnReadCountByAppKey(appKey);
        if (unReadCount > 0) {
            setBackgroundMsgCount(unReadCount);
        }
        // lastState, when present, holds the receive time at index 0 and the last message text at
        // index 1.
        String[] lastState = MeDbReq.getInstence(manager.getContext())
                .getAppSessionLastState(appKey);
        if (lastState != null) {
            setLastReceiveTime(lastState[0]);
            setLastMsg(lastState[1]);
        } else {
            setLastReceiveTime(null);
            setLastMsg(null);
        }
    }

    public int getScheduleUnReadCount() {
        return MeDbReq.getInstence(manager.getContext())
                .getUnReadScheduleCount();
    }

    /**
     * Listener callbacks are always posted to the UI thread because messages may arrive on other
     * threads.
     */
    private void notifyAppServiceListener() {
        final AppServiceListener listener = getAppServiceListener();
        if (listener != null) {
            manager.getApp().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onAppServiceChange();

                }
            });
        }
    }

    private void notifyLoadMoreSuccess() {
        final AppServiceListener listener = getAppServiceListener();
        if (listener != null) {
            manager.getApp().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    listener.onLoadMoreSuccess();
                }
            });
        }
    }

    private void notifyAppListChange() {
        manager.notifyServiceChange();
    }

    public AppServiceListener getAppServiceListener() {
        return appServiceListener;
    }

    /**
     * History is reloaded only when both an activity and a listener are supplied; passing nulls
     * just detaches.
     */
    public void setAppServiceListener(Activity activity,
                                      AppServiceListener appServiceListener) {
        this.appServiceListener = appServiceListener;
        setActivity(activity);
        if (activity != null && appServiceListener != null) {
            loadFromHistory();
        }

    }

    public List<AppMessage> getAppMessageList() {
        return messageList;
    }

    public AppAction getInputCallbackAction() {
        return inputCallbackAction;
    }

    /**
     * Marks the action as the input callback before storing it; inputCallbackAction must not be
     * null.
     */
    public void setInputCallbackAction(AppAction inputCallbackAction) {
        inputCallbackAction.addActionParam("isInputCallback", "true");
        this.inputCallbackAction = inputCallbackAction;
    }

    public AppSessionManager getManager() {
        return manager;
    }

    public boolean hasAppMenu() {
        Map<String, Object> map = getAppMenuMap();
        return map.size() > 0;
    }

    public boolean hasInputCallback() {
        return inputCallbackAction != null;
    }

    @Override
    public boolean hasHomeAction() {
        return appAction != null;
    }

    public boolean hasWelcomeAction() {
        return welcomeAction != null;
    }

    public boolean hasServerAction() {
        return serverAction != null;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    @Override
    public void close() {

    }

    /**
     * Session type code 2 marks a light app session.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * Clears unread state in memory and in the database, then reloads last state and refreshes the
     * app list.
     */
    @Override
    public void cleanBackgroundMsgCount() {
        setBackgroundMsgCount(0);
        MeDbReq.getInstence(manager.getContext()).removeUnReadCountByAppKey(
                appKey);
        loadLastState();
        notifyAppListChange();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void remove() {

    }

    /**
     * Clears unread state before the session and its stored app service entry are removed.
     */
    @Override
    public void removeFromNative() {
        this.cleanBackgroundMsgCount();
        manager.removeSession(getAppKey());
        MeDbReq.getInstence(manager.getContext()).deleteAppServiceFromAppMsg(
                getAppKey());
    }

    /**
     * Deletes stored history first, then clears memory and the last-message summary so the list
     * shows no stale preview.
     */
    @Override
    public void cleanMsg() {
        MeDbReq.getInstence(manager.getContext())
                .removeHistoryAppMsgListByAppKey(getAppKey());
        messageList.clear();

        setLastMsg(null);
        setLastReceiveTime(null);

        notifyAppServiceListener();

        notifyAppListChange();

    }

    public void setIcon(int resouseId) {
        appIcon = manager.getContext().getResources()
                .getDrawable(resouseId);
    }

    @Override
    public Drawable getIcon() {
        return appIcon;
    }

    public static interface AppServiceListener {
        public void onAppServiceChange();

        public void onLoadMoreSuccess();
    }

    public static interface AppMessageWatcher {
        public void onReceiveMessage(AppMessage message);

        public void onRemoveMessage();
    }

    @Override
    public boolean isEmpty() {
        return messageList.size() == 0;
    }

    public AppAction getWelcomeAction() {
        return welcomeAction;
    }

    public void setWelcomeAction(AppAction welcomeAction) {
        this.welcomeAction = welcomeAction;
    }

    public void setServerAction(AppAction serverAction) {
        this.serverAction = serverAction;
    }

    public AppAction getServerAction() {
        return serverAction;
    }

    public AppMessage getLastAppMessage() {
        return messageList.size() == 0 ? null : messageList.get(messageList
                .size() - 1);
    }


    /**
     * Returns the first image URL of the newest message, or null when there are no messages;
     * resources is not used.
     */
    public String createCurrentBitmap(Resources resources) {
        String s;
        if (messageList.size() == 0) {
            s = null;
        } else {
            AppMessage message = messageList
                    .get(messageList.size() - 1);
            s = message.getFirstImageUrl();
        }
        return s;
    }

    public Bitmap createNextBitmap(Resources resources) {
        return null;
    }
}
