/*
 * Stand-in for the RongCloud IM kit's conversation view (io.rong.imkit.fragment.ConversationFragment), written from
 * the way this project hosts it: a <fragment> in activity_test2_fragment whose activity's intent data is
 * rong://<package>/conversation/<private|group>?targetId=...&title=... . It lists the conversation's messages kept
 * by the stand-in RongIMClient (oldest first, "sender: text", senders named by the user info provider), refreshes
 * when one is sent or received, and sends the typed text as a TextMessage through the kit's send-message listener
 * (onSend, RongIMClient.sendMessage, onSent). Plain views, no styling.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongIMClient.OnReceiveMessageListener {

    private Conversation.ConversationType mType;
    private String mTargetId;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            mType = "group".equals(data.getLastPathSegment()) ? Conversation.ConversationType.GROUP
                    : Conversation.ConversationType.PRIVATE;
            mTargetId = data.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        mInput = new EditText(getActivity());
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(mInput.getText().toString().trim());
            }
        });
        bar.addView(send);
        root.addView(bar);
        RongIMClient.getInstance().addMessageObserver(this);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeMessageObserver(this);
        super.onDestroyView();
    }

    private void send(String text) {
        if (TextUtils.isEmpty(text) || mType == null) {
            return;
        }
        final RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
        Message draft = new Message(mType, mTargetId, RongIMClient.getInstance().getCurrentUserId(),
                new TextMessage(text), System.currentTimeMillis());
        if (listener != null) {
            draft = listener.onSend(draft);
            if (draft == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(mType, mTargetId, draft.getContent(), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        mInput.setText("");
                        if (listener != null) {
                            listener.onSent(message, null);
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(getActivity(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onSent(message, RongIM.SentMessageErrorCode.UNKNOWN);
                        }
                    }
                });
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (message.getConversationType() == mType && message.getTargetId().equals(mTargetId) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        return false;
    }

    private void refresh() {
        mAdapter.clear();
        if (mType == null) {
            return;
        }
        List<Message> latest = RongIMClient.getInstance().getLatestMessages(mType, mTargetId, Integer.MAX_VALUE);
        for (int i = latest.size() - 1; i >= 0; i--) {
            Message m = latest.get(i);
            MessageContent c = m.getContent();
            if (c instanceof InformationNotificationMessage) {
                mAdapter.add(((InformationNotificationMessage) c).getMessage());
            } else {
                // Image, voice, location and other non-text messages appear here only as their
                // class name, such as "ImageMessage". The RongCloud kit renders each of these in
                // its own message view.
                String text = c instanceof TextMessage ? ((TextMessage) c).getContent() : c.getClass().getSimpleName();
                mAdapter.add(name(m.getSenderUserId()) + ": " + text);
            }
        }
    }

    private String name(String userId) {
        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        UserInfo info = provider == null || userId == null ? null : provider.getUserInfo(userId);
        return info == null || info.getName() == null ? String.valueOf(userId) : info.getName();
    }
}
