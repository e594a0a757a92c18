/*
 * A chat screen that sends messages under the user's own name. onCreateView wires the send button,
 * input and list, and publishes the list, adapter, empty label, context and both prefs through
 * static fields, so each new view replaces them. A click checks connectivity, then validates the
 * text length. It appends a ChatMessage to the shared AppController.messages list, refreshes the
 * list and passes the text to MessageSender. Finally it saves the whole list as JSON under
 * MessagesArrayList in userInfo.
 */
package com.valrato.StaySecure;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.sql.Time;

public class UserChatFragment extends Fragment implements View.OnClickListener{

    private Button sendButton;
    public static ListView messageList;
    private EditText messageInput;
    public static UserChatAdapter messageAdapter;
    public static SharedPreferences userPrefs, victimPrefs;
    private IntentFilter incomingFilter = new IntentFilter("com.valrato.staysecure.incomingmsg");
    public static TextView emptyView;
    public static Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        sendButton = (Button)rootView.findViewById(R.id.sendMsgBtn);
        sendButton.setOnClickListener(this);
        messageInput = (EditText)rootView.findViewById(R.id.enterMsgEditText);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // The empty label follows the shared message count only when the view is created; onClick
        // hides it after a send.
        if(AppController.messages.size() == 0){

            emptyView.setVisibility(View.VISIBLE);

        }else {
            emptyView.setVisibility(View.GONE);
        }
        context = getActivity();
        messageAdapter = new UserChatAdapter(getActivity());
        messageList = (ListView)rootView.findViewById(R.id.msgListView);
        messageList.setAdapter(messageAdapter);
        // Mode 0 is Context.MODE_PRIVATE.
        userPrefs = getActivity().getSharedPreferences("userInfo", 0);
        victimPrefs = getActivity().getSharedPreferences("victimInfo", 0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Scrolls to the last message, which on an empty list asks for position -1; any
            // exception is printed and ignored.
            messageList.setSelection(messageList.getCount() -1);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View arg0) {

        // The keyboard is hidden before any check, so it closes even when the send is refused.
        KeyboardUtils.hideKeyboard(getActivity(), sendButton.getWindowToken());
        NetworkConnectivityChecker connectivityChecker = new NetworkConnectivityChecker(
                getActivity());
        if (!connectivityChecker.isNetworkAvailable()) {
            AlertDialogManager alert = new AlertDialogManager();
            alert.showDialog(getActivity(),
                    getResources().getString(R.string.no_internert_connection),
                    getResources().getString(R.string.no_interent_message),
                    getResources().getString(R.string.settings), getResources().getString(R.string.cancel),
                    false);
        } else {
            // Accepts 2 to 320 characters inclusive. For example, a one-character or a
            // 321-character text shows the toast below instead.
            if((messageInput.getText().toString().length() >= 2) && (messageInput.getText().toString().length() <= 320)) {
                // The stored time is the hour and minute joined by a colon with no zero padding,
                // so 9:05 is saved as 9:5.
                Time time = new Time(System.currentTimeMillis());
                int hour = time.getHours();
                int minutes = time.getMinutes();
                int seconds = time.getSeconds();

                ChatMessage mItem = new ChatMessage();
                // Name and image come from userInfo, falling back to Unknown User and an empty
                // string.
                mItem.setName(userPrefs.getString("Name", "Unknown User"));
                mItem.setMessage(messageInput.getText().toString());
                mItem.setTime(String.valueOf(hour) + ":" + String.valueOf(minutes));
                mItem.setImageUrl(userPrefs.getString("Image", ""));

                // The message is added to the shared list and shown before MessageSender is even
                // created.
                AppController.messages.add(mItem);
                messageAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                messageList.setSelection(messageList.getCount() - 1);
                // The instance is created only for its constructor's work and is not kept. It
                // receives the user's own Name, with an image fallback of 0 rather than the empty
                // string used above.
                new MessageSender(getActivity(), userPrefs.getString("Name", ""), messageInput.getText().toString(), userPrefs.getString("Image", "0"));
                // The input is cleared only after its text has been read for both the ChatMessage
                // and MessageSender.
                messageInput.setText("");

                Gson gson = new Gson();
                // The entire shared list, not only the new message, is serialized, so it
                // overwrites any earlier saved list.
                String jsonMessages = gson.toJson(AppController.messages);
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("MessagesArrayList", jsonMessages);
                editor.commit();
                System.out.println(jsonMessages);
            }else {
                Toast.makeText(getActivity() ,"Please enter a valid text",Toast.LENGTH_LONG).show();
            }
            


        }




    }

}
