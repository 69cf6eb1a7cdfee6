/*
 * Builds a bottom menu bar whose buttons come from a map of group label to either one AppMenu or a
 * List of AppMenu. setAppMenuMap merges entries and clears loadFlag. If the bar is already
 * showing, it registers a pre-draw listener that rebuilds the buttons from the measured scroll
 * width. Clicking a single-menu button calls the OnMenuClickListener directly, while a list button
 * opens or closes the MenuSelectPopuWindow for its list. The window must be showing when
 * setAppMenuMap runs, because otherwise no listener is registered and no buttons are built.
 */
package com.dalritra.android.me.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalritra.android.me.app.AppMenu;
import com.dalritra.android.me.telecom.R;
import com.dalritra.android.widget.MFloatWindow;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServiceMenuPopuWindow {

	private Context context;
	private ViewGroup parent;
	private LayoutInflater lay;
	private View contentView;
	private HorizontalScrollView scrollView;
	private LinearLayout linearLayout;
	private View showAtView;
	private MenuSelectPopuWindow selectDialog;
	private boolean hasChangeBtn;

	private MenuSelectPopuWindow.OnMenuClickListener onMenuClickListener;
	private MFloatWindow window;
	/**
	 * Insertion order sets the button order. putAll with an existing label replaces the value but
	 * keeps its place, and nothing here removes entries.
	 */
	private Map<String, Object> appMenuMap = new LinkedHashMap<String, Object>();
	/**
	 * Guards the pre-draw listener so buttons are built only once per map update even though onPreDraw runs on
	 * every frame.
	 */
	boolean loadFlag = false;

	public AppServiceMenuPopuWindow(Context context, ViewGroup parent, boolean hasChangeBtn) {
		this.context = context;
		this.parent = parent;

		lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = lay.inflate(R.layout.app_im_menu_footer, parent, false);
		// Runs after contentView is assigned, because it looks up btn_switch inside it.
		hasChangeBtn(hasChangeBtn);
		scrollView = (HorizontalScrollView) contentView.findViewById(R.id.sv_body);
		linearLayout = (LinearLayout) contentView.findViewById(R.id.ll_body);
		selectDialog = new MenuSelectPopuWindow(context);
		window = new MFloatWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowLayoutType(LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		window.setAnimationStyle(R.style.PopupAnimation);
		// The bar neither takes focus nor reacts to outside touches.
		window.setFocusable(false);
		window.setOutsideTouchable(false);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void show() {
		if (window != null) {
			window.update();
			window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismiss() {
		if (window != null && window.isShowing()) {
			// The selection popup is closed first, so it does not stay on screen without its bar.
			if (selectDialog.isShowing()) {
				selectDialog.dismiss();
			}
			window.dismiss();
		}
	}

	private void init() {
		// Each call adds another pre-draw listener, and none is removed here. loadFlag ensures
		// only the first listener to run after an update rebuilds the buttons.
		if (window != null && window.isShowing()) {
			ViewTreeObserver vto = scrollView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (loadFlag == false) {
						linearLayout.removeAllViews();
						// The width is read at draw time, after layout has measured the scroll
						// view.
						int scrollViewWidth = scrollView.getMeasuredWidth();
						int totleSize = getTotalSize();
						if (appMenuMap != null) {
							Iterator<String> set = appMenuMap.keySet().iterator();
							while (set.hasNext()) {
								String group = set.next();
								Button button = (Button) LayoutInflater.from(context).inflate(R.layout.app_im_button,
										linearLayout, false);
								button.setMaxWidth(scrollViewWidth);
								// Fewer than three groups share the width evenly, and otherwise
								// each button gets a third and the bar scrolls. With width 900,
								// two groups get 450 each and five get 300 each. The loop only
								// runs for a non-empty map, so totleSize is never 0 here.
								if (totleSize < 3) {
									button.setMinWidth(scrollViewWidth / totleSize);
									button.getLayoutParams().width = scrollViewWidth / totleSize;
								} else {
									button.setMinWidth(scrollViewWidth / 3);
									button.getLayoutParams().width = scrollViewWidth / 3;
								}
								Object o = appMenuMap.get(group);
								// A single AppMenu becomes the tag and loses its drawables, while
								// a list keeps its label as the tag. onClick uses the tag type to
								// tell the two kinds apart.
								if (o instanceof AppMenu) {
									button.setTag(o);
									button.setCompoundDrawables(null, null, null, null);
								} else {
									button.setTag(group);
								}
								button.setOnClickListener(onClickListener);
								button.setText(group);
								linearLayout.addView(button);
							}
						}
						// Later frames skip the rebuild until setAppMenuMap clears the flag again.
						loadFlag = true;
					}
					// Returning true lets the current frame draw.
					return true;
				}
			});
		}
	}

	public int getTotalSize() {
		int size = 0;
		if (appMenuMap != null) {
			size += appMenuMap.size();
		}
		return size;
	}

	public void setAppMenuMap(Map<String, Object> map) {
		if (map != null) {
			appMenuMap.putAll(map);
			// Cleared so the next pre-draw pass rebuilds the buttons with the merged entries.
			loadFlag = false;
			init();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof String) {
				String group = (String) tag;
				Object o = appMenuMap.get(group);
				// A String tag whose value is not a List does nothing.
				if (o instanceof List) {
					List<AppMenu> list = (List<AppMenu>) o;
					showMenuList(v, list);
				}
			} else if (tag instanceof AppMenu) {
				MenuSelectPopuWindow.OnMenuClickListener listener = getOnMenuClickListener();
				AppMenu menu = (AppMenu) tag;
				if (listener != null) {
					listener.onMenuClick(menu);
				}
			}
		}
	};

	private void showMenuList(View v, List<AppMenu> list) {
		// This works as a toggle. A second click on the same button closes the open list and
		// leaves showAtView equal to v, so the list is not reopened. A click on another button
		// closes the old list and opens the new one. When nothing is showing, showAtView is reset
		// so any button opens.
		if (selectDialog.getWindow() != null && selectDialog.getWindow().isShowing()) {
			selectDialog.getWindow().dismiss();
		} else {
			showAtView = null;
		}
		if (showAtView != v) {
			showAtView = v;
			selectDialog.popAwindow(parent, v, list);
		}
	}

	public void hasChangeBtn(boolean b) {
		if (b) {
			if (contentView != null) {
				contentView.findViewById(R.id.btn_switch).setVisibility(View.VISIBLE);
			}
		} else {
			if (contentView != null) {
				contentView.findViewById(R.id.btn_switch).setVisibility(View.GONE);
			}
		}
	}

	public void setOnMenuClickListener(MenuSelectPopuWindow.OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
		// The same listener goes to the selection popup, so picks from a list reach the same
		// callback as single-menu buttons.
		this.selectDialog.setOnMenuClickListener(onMenuClickListener);
	}

	public MenuSelectPopuWindow.OnMenuClickListener getOnMenuClickListener() {
		return onMenuClickListener;
	}

	public MFloatWindow getWindow() {
		return window;
	}

	public View getContentView() {
		return contentView;
	}

	public ListView getListView() {
		return selectDialog != null ? selectDialog.getListView() : null;
	}

}
