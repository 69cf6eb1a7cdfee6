/*
 * Broadcasts an int code and an object to watchers kept in one static Vector that every caller
 * shares. Adding a watcher twice keeps one entry, and removing an unknown watcher does nothing.
 */
package com.dalritra.android.util;

import java.util.Vector;

/**
 * 简单的观察者通知工具
 */
public class NoticeUtil {

    /**
     * 该接口作为观察者
     * 
     */
    public interface NoticeWatcher {
        /**
         * 处理消息
         * 
         * @param noticeWhat
         *            消息类型
         * @param noticeObject
         *            消息参数
         */
        public void onNoticeReceive(int noticeWhat, Object noticeObject);
    }

    private static Vector<NoticeWatcher> watchers = new Vector<NoticeWatcher>();

    /**
     * 添加监听者
     * 
     * @param w
     */
    public static void addWatcher(NoticeWatcher w) {
        synchronized (watchers) {
            if (!watchers.contains(w)) {
                watchers.add(w);
            }
        }

    }

    /**
     * 移除监听者
     * 
     * @param w
     */
    public static void removeWatcher(NoticeWatcher w) {
        synchronized (watchers) {
            if (watchers.contains(w)) {
                watchers.remove(w);
            }
        }

    }

    /**
     * 广播告诉各个监听者
     * 
     * @param noticeWhat
     * @param noticeObject
     */
    public static void notice(int noticeWhat, Object noticeObject) {
        synchronized (watchers) {
            // The loop runs over a copy. A watcher that removes itself or adds another during its
            // callback re-enters this monitor on the same thread without disturbing the loop, and
            // the change applies from the next notice.
            NoticeWatcher[] snapshot = watchers.toArray(new NoticeWatcher[watchers.size()]);
            int size = snapshot.length;
            for (int i = 0; i < size; i++) {
                // Callbacks run on the caller's thread while the lock is held, so another thread's
                // addWatcher or removeWatcher waits until every watcher returns.
                snapshot[i].onNoticeReceive(noticeWhat, noticeObject);
            }
        }
    }
}
