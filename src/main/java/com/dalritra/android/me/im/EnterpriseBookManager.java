/*
 * Tracks an address-book loading state and keeps several lists of watchers, each told about a
 * different kind of change. Each list is a Vector that is locked on itself whenever it is read or
 * changed. Notifications are posted with mApp.runOnUiThread, so watchers are called on the UI
 * thread rather than on the caller's thread. setState updates the current state and notifies only
 * when the value actually changes. praiseEmployeeBean turns an XML employee record into an
 * EmployeeTemp.
 */
package com.dalritra.android.me.im;

import com.dalritra.android.Closeable;
import com.dalritra.android.debug.DebugUtil;
import com.dalritra.android.me.UltraMeApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class EnterpriseBookManager implements Closeable {

	/**
	 * Watchers for data and buddy-icon changes. Registration and both notifying loops lock this
	 * Vector, and a watcher is never stored twice.
	 */
	private Vector<EnterpriseBookWatcher> enterpriseBookWatchers = new Vector<EnterpriseBookManager.EnterpriseBookWatcher>();
	private UltraMeApplication mApp;
	
	private Vector<IStateWatcher> stateWatchers = new Vector<IStateWatcher>();
	private Vector<SinglePersonStateWatcher> singlePersonStateWatchers = new Vector<SinglePersonStateWatcher>();
	private SinglePersonPhotoWatcher onSinglePersonPhotoWatcher;
	/**
	 * Current address-book state. It starts at AS_DEF, and close() puts it back there without
	 * notifying anyone. getState reads it without a lock.
	 */
	private ADDRBOOK_STATE m_on = ADDRBOOK_STATE.AS_DEF;
	
	private Vector<SinglePersonPhotoWatcher> singlePersonPhotoWatchers = new Vector<SinglePersonPhotoWatcher>();
	
	public enum ADDRBOOK_STATE {
		AS_DEF,
		AS_EMPTY,
		AS_LOCAL_RESTORING,
		AS_LOCAL_RESTORED,
		AS_LOCAL_RESTORE_FAILED,
		AS_SERVER_DOWNLOADING_DIR,
		AS_SERVER_DOWNLOADING_QUE,
		AS_SERVER_DOWNLOADING_FAILED,
		AS_SERVER_DOWNLOADED
	}
	
	public interface IStateWatcher {
		public void  onAddrbookStateChange(ADDRBOOK_STATE originState, ADDRBOOK_STATE curState);
	}
	
	/**
	 * Reuses the single shared runnable. The states are stored on it first, and the UI thread
	 * reads them later when it runs the runnable.
	 */
	void notifyStateWatcher(ADDRBOOK_STATE ori,ADDRBOOK_STATE cur) {
		notifyWatcherRunnable.setStateChange(ori, cur);
		mApp.runOnUiThread(notifyWatcherRunnable);
	}
	
	void notifyOwn(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur) {
	}

	public interface EnterpriseBookWatcher {
		void onDataStateChanged(Object[] body);
		void onBuddyIconChanged();
	}

	public EnterpriseBookManager(UltraMeApplication app) {
		this.mApp = app;
	}
	
	/**
	 * Notifies only on a real change. For example, moving from AS_LOCAL_RESTORING to
	 * AS_LOCAL_RESTORED posts (AS_LOCAL_RESTORING, AS_LOCAL_RESTORED), and a second call with
	 * AS_LOCAL_RESTORED posts nothing. The old value is saved before m_on is overwritten, so
	 * watchers receive both states.
	 */
	public void setState(ADDRBOOK_STATE state) {
		if (m_on != state) {
			ADDRBOOK_STATE oriState = m_on;
			m_on = state;
			notifyStateWatcher(oriState, m_on);
		}
	}

	public interface SinglePersonStateWatcher {
		void onSinglePersonStateChange(EmployeeTemp state);
	}
	
	/**
	 * Duplicates are skipped. The check and the add both happen under the lock that the notifying
	 * loop uses.
	 */
	public void addSinglePersonStateWatcher(SinglePersonStateWatcher watcher) {
		synchronized(singlePersonStateWatchers) {
			if (!singlePersonStateWatchers.contains(watcher)) this.singlePersonStateWatchers.add(watcher);
		}
	}
	
	/**
	 * Removing a watcher that was never added does nothing.
	 */
	public void removeSinglePersonStateWatcher(SinglePersonStateWatcher watcher) {
		synchronized(singlePersonStateWatchers) {
			if (singlePersonStateWatchers.contains(watcher))
				this.singlePersonStateWatchers.remove(watcher);
		}
	}
	
	public void addStateWatcher(IStateWatcher watcher) {
		synchronized(stateWatchers) {
			if (!stateWatchers.contains(watcher)) this.stateWatchers.add(watcher);
		}
	}
	
	public void removeStateWatcher(IStateWatcher watcher) {
		synchronized(stateWatchers) {
			if (stateWatchers.contains(watcher))
				this.stateWatchers.remove(watcher);
		}
	}
	
	public ADDRBOOK_STATE getState() {
		return m_on;
	}
	
	private void onEnterpriseListRestoreFailed(Object[] body) {
		setState(ADDRBOOK_STATE.AS_LOCAL_RESTORE_FAILED);
	}
	
	private void onEnterpriseListDownloadFailed(Object[] body) {
		setState(ADDRBOOK_STATE.AS_SERVER_DOWNLOADING_FAILED);
	}
	
	private void onDratoCompany(Object[] body) {
		DebugUtil.d("@@@@@@@@下载进度监控@@@@@@@@@ ");
	}
	
	/**
	 * body is final so the anonymous runnable can capture it. Each call posts its own runnable, so
	 * two quick calls each deliver their own payload, and watchers are called in the order they
	 * registered.
	 */
	public void notifyDataStateChanged(final Object[] body) {
		mApp.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				synchronized (enterpriseBookWatchers) {
					int len = enterpriseBookWatchers.size();
					for (int i = 0; i < len; i++) {
						enterpriseBookWatchers.get(i).onDataStateChanged(body);
					}
				}
			}
			
		});
	}

	public void notifyBuddyIconChanged() {
		mApp.runOnUiThread(notifyBuddyIconChangedRunnable);
	}

	public void addEnterpriseBookWatcher(EnterpriseBookWatcher watcher) {
		synchronized (enterpriseBookWatchers) {
			if (!enterpriseBookWatchers.contains(watcher))
				enterpriseBookWatchers.add(watcher);
		}
	}

	public void removeEnterpriseBookWatcher(EnterpriseBookWatcher watcher) {
		synchronized (enterpriseBookWatchers) {
			if (enterpriseBookWatchers.contains(watcher)) {
				enterpriseBookWatchers.remove(watcher);
			}
		}
	}

	/**
	 * A single shared instance is enough here because this notification carries no data.
	 */
	private Runnable notifyBuddyIconChangedRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (enterpriseBookWatchers) {
				int len = enterpriseBookWatchers.size();
				for (int i = 0; i < len; i++) {
					enterpriseBookWatchers.get(i).onBuddyIconChanged();
				}
			}
		}

	};

	private NotifyWatcherRunnable notifyWatcherRunnable = new NotifyWatcherRunnable();

	/**
	 * Each state watcher is called inside its own try, so an exception is printed and the
	 * remaining watchers still run. notifyOwn runs after all of them, still holding the lock.
	 */
	class NotifyWatcherRunnable implements Runnable {

		private ADDRBOOK_STATE ori, cur;
		
		public void setStateChange(ADDRBOOK_STATE ori, ADDRBOOK_STATE cur) {
			this.ori = ori;
			this.cur = cur;
		}
		
		public NotifyWatcherRunnable() {
		}

		@Override
		public void run() {
			synchronized (stateWatchers) {
				int len = stateWatchers.size();
				for (int i = 0; i < len; i++) {
					try {
						IStateWatcher w = stateWatchers.get(i);
						w.onAddrbookStateChange(ori, cur);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				notifyOwn(ori, cur);
			}
		}
	}
	
	/**
	 * Each instance carries its own EmployeeTemp. Every watcher receives that object, and a
	 * watcher that throws does not stop the others.
	 */
	class NotifySinglePersonWatcherRunnable implements Runnable {
		
		private EmployeeTemp employeeTemp;

		public NotifySinglePersonWatcherRunnable(EmployeeTemp employeeTemp) {
			this.employeeTemp = employeeTemp;
		}

		@Override
		public void run() {
			synchronized (singlePersonStateWatchers) {
				int len = singlePersonStateWatchers.size();
				for (int i = 0; i < len; i++) {
					try {
						SinglePersonStateWatcher w = singlePersonStateWatchers.get(i);
						w.onSinglePersonStateChange(employeeTemp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private void onBuddyIconChanged(Object[] body) {
		notifyBuddyIconChanged();
	}
	
	private void onDataStateChanged(Object[] body) {
		notifyDataStateChanged(body);
	}
	
	/*
	 * 获取员工对象
	 */
	private EmployeeTemp praiseEmployeeBean(String input) {

		// Parses input as XML and copies the text of the first portrait-id, emotional-word, mp,
		// realname and active-status elements into a new EmployeeTemp.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Reject DOCTYPE declarations so external entities cannot be resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Reached when the parser does not support the feature above. In that case the parser
			// is told not to expand entity references.
			factory.setExpandEntityReferences(false);
		}
		DocumentBuilder builder;
		EmployeeTemp employeeTemp = null;
		try {
			builder = factory.newDocumentBuilder();
			// getBytes() encodes the string with the platform default charset before it is parsed.
			Document doc = builder
					.parse(new ByteArrayInputStream(input.getBytes()));

			// Created only after a successful parse, so a parse or I/O failure returns null. A
			// DOMException thrown later returns the object with whatever fields were already set.
			employeeTemp = new EmployeeTemp();
			String portrait_id = doc.getElementsByTagName("portrait-id")
					.item(0).getFirstChild().getNodeValue();
			employeeTemp.setPortraitID(portrait_id);
			// Only emotional-word has its own catch. Any exception while reading it is printed,
			// and parsing continues with mp.
			try {
			String emotionalWord = doc.getElementsByTagName("emotional-word")
					.item(0).getFirstChild().getNodeValue();
			employeeTemp.setEmotionalWord(emotionalWord);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String mp = doc.getElementsByTagName("mp")
					.item(0).getFirstChild().getNodeValue();
			employeeTemp.setPhone(mp);

			String realname = doc.getElementsByTagName("realname")
					.item(0).getFirstChild().getNodeValue();
			employeeTemp.setRealname(realname);
			
			String activeState = doc.getElementsByTagName("active-status")
					.item(0).getFirstChild().getNodeValue();
			employeeTemp.setOnLineStatus(activeState);
			
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return employeeTemp;
	}

	/**
	 * Clears the data and state watchers and resets the state silently. The single-person and
	 * photo watcher lists keep their entries.
	 */
	@Override
	public void close() {
		enterpriseBookWatchers.clear();
		synchronized (stateWatchers) { 
			stateWatchers.clear();
		}
		m_on = ADDRBOOK_STATE.AS_DEF;
	}
	
	/**
	 * Clears the same two lists as close() but leaves the current state unchanged.
	 */
	public void cleanWatcher() {
		enterpriseBookWatchers.clear();
		synchronized (stateWatchers) {
			stateWatchers.clear(); 
		}
	}
	
	public interface SinglePersonPhotoWatcher {
		void onSinglePersonPhotoChanged();
	}
	/**
	 * 添加获取头像通知类
	 * @param watcher
	 */
	public void addSinglePersonPhotoWatcher(SinglePersonPhotoWatcher watcher) {
		synchronized(singlePersonPhotoWatchers) {
			if (!singlePersonPhotoWatchers.contains(watcher)) this.singlePersonPhotoWatchers.add(watcher);
		}
	}
	
	public void removeSinglePersonPhotoWatcher(SinglePersonPhotoWatcher watcher) {
		synchronized(singlePersonPhotoWatchers) {
			if (singlePersonPhotoWatchers.contains(watcher))
				this.singlePersonPhotoWatchers.remove(watcher);
		}
	}
	
	/**
	 * Calls every photo watcher on the running thread. There is no try around each call, so an
	 * exception from one watcher ends the loop.
	 */
	class NotifySinglePersonHeadRunnable implements Runnable {
		public NotifySinglePersonHeadRunnable() {
		}

		@Override
		public void run() {
			synchronized (singlePersonPhotoWatchers) {
				int len = singlePersonPhotoWatchers.size();
				for (int i = 0; i < len; i++) {
					singlePersonPhotoWatchers.get(i).onSinglePersonPhotoChanged();
				}
			}
		}
	}
}
