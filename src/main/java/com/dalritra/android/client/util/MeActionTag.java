/*
 * Handles the custom "action" tag during HTML-to-span conversion. When the tag opens, an AppAction
 * built from its attributes is left as an empty marker span at the current end of the output. When
 * the tag closes, that marker is swapped for a clickable MeActionSpan over the text written in
 * between. Opening and closing calls must therefore come in nested order, so that the last marker
 * belongs to the tag being closed.
 */
package com.dalritra.android.client.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.dalritra.android.me.app.AppAction;
import com.dalritra.android.me.app.AppActionController;
import com.dalritra.android.me.app.AppActionController.AppActionListener;
import com.dalritra.android.me.app.MeActionSpan;
import com.dalritra.android.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class MeActionTag implements MHtml.TagHandler {

	private String mAppKey;
	private AppActionController appActionController;
	private AppActionListener listener;

	public MeActionTag(String appKey,
			AppActionController appActionController,
			AppActionListener listener) {
		super();
		this.mAppKey = appKey;
		this.appActionController = appActionController;
		this.listener = listener;
	}

	public void handleTag(boolean opening, String tag,
			SpannableStringBuilder output, XMLReader xmlReader,
			Attributes attributes) {

		// Any other tag is ignored here and leaves the output unchanged.
		if (tag.equalsIgnoreCase("action")) {
			if (opening) {
				startAction(output, attributes);
			} else {
				endAction(output);
			}
		}
	}

	private void startAction(SpannableStringBuilder text, Attributes attributes) {
		// With a blank actiontype, no action or marker is created for this tag.
		String actionType = attributes.getValue("", "actiontype");
		AppAction action = null;
		if (!StringUtils.isBlank(actionType)) {
			action = new AppAction();
			action.setAppKey(mAppKey);
			action.setActionType(actionType);
		}
		if (action != null) {
			int len = attributes.getLength();
			// Every attribute, including actiontype itself, is copied into the action's parameters
			// under its qualified name.
			for (int i = 0; i < len; i++) {
				String actionparamName = attributes.getQName(i);
				String actionparamValue = attributes.getValue(i);
				action.addActionParam(actionparamName,
						actionparamValue);
			}
			len = text.length();
			// A zero-length marker at the end records where the tagged text starts, for endAction
			// to read back.
			text.setSpan(action, len, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}

	private void endAction(SpannableStringBuilder text) {
		int len = text.length();
		Object obj = MHtml.getLast(text, AppAction.class);
		int where = text.getSpanStart(obj);
		text.removeSpan(obj);

		// If the tag enclosed no text (start equals current length), the marker is dropped and no
		// span is added.
		if (where != len && obj instanceof AppAction) {

			AppAction appAction = (AppAction) obj;

			if (appAction != null) {

				text.setSpan(new MeActionSpan(appAction,
						appActionController, listener), where, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

	}
}
