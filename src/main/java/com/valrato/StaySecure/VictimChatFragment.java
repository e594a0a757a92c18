/*
 * A chat screen for the helper's side of a victim conversation. onCreateView wires the send
 * button, input and list, and publishes the list, adapter, empty label and both prefs through
 * static fields that each new view overwrites. A click checks connectivity, then requires the
 * victimInTrouble flag in userInfo and at least two characters. It appends a ChatMessage to the
 * shared AppController.messages list, refreshes the list and passes the text to MessageSender with
 * the stored VictimName. It then saves the whole list as JSON under MessagesArrayList.
 */
package com.valrato.StaySecure;

import android.content.BroadcastReceiver;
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

public class VictimChatFragment extends Fragment implements View.OnClickListener {

    private Button sendButton;
    public static ListView messageList;
    private EditText messageInput;
    public static VictimChatAdapter messageAdapter;
    public static SharedPreferences userPrefs, victimPrefs;
    private IntentFilter incomingFilter = new IntentFilter(
            "com.valrato.safetyapplication.incomingmsg");
    /**
     * The receiver is built once per fragment instance with a reference back to this fragment.
     */
    private BroadcastReceiver messageReceiver = new VictimMessageReceiver(this);
    public static TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        sendButton = (Button)rootView.findViewById(R.id.sendMsgBtn);
        sendButton.setOnClickListener(this);
        messageInput = (EditText)rootView.findViewById(R.id.enterMsgEditText);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // The empty label is set from the shared message count only at creation; a successful send
        // hides it.
        if(AppController.messages.size() == 0){

            emptyView.setVisibility(View.VISIBLE);

        }else {
            emptyView.setVisibility(View.GONE);
        }
        messageAdapter = new VictimChatAdapter(getActivity());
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
        // Scrolls to the last row; with no messages the requested position is -1.
        messageList.setSelection(messageList.getCount() -1);
    }

    @Override
    public void onClick(View arg0) {

        // The keyboard closes before any check, so it is hidden even when the send is refused.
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

            // Sending is allowed only while userInfo holds victimInTrouble as true. A missing key
            // reads as false and leads to the safe toast.
            if (userPrefs.getBoolean("victimInTrouble", false) == true) {
                // Only the two-character minimum is checked here, with no upper bound, so a
                // 500-character text is accepted.
                if(messageInput.getText().toString().length() >= 2) {
                    Time time = new Time(System.currentTimeMillis());
                    int hour = time.getHours();
                    int minutes = time.getMinutes();
                    int seconds = time.getSeconds();

                    ChatMessage mItem = new ChatMessage();
                    mItem.setName(userPrefs.getString("Name", "Unknown User"));
                    mItem.setMessage(messageInput.getText().toString());
                    // Hour and minute are joined without zero padding, so 14:07 is stored as 14:7.
                    mItem.setTime(String.valueOf(hour) + ":" + String.valueOf(minutes));
                    mItem.setImageUrl(userPrefs.getString("Image", ""));

                    AppController.messages.add(mItem);
                    messageAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    messageList.setSelection(messageList.getCount() - 1);
                    // Unlike the ChatMessage, which carries the user's Name, MessageSender gets
                    // VictimName from victimInfo, or an empty string if it is missing, as its name
                    // argument.
                    new MessageSender(getActivity(), victimPrefs.getString("VictimName", ""), messageInput.getText().toString(), userPrefs.getString("Image", "0"));
                    messageInput.setText("");

                    Gson gson = new Gson();
                    // The whole shared list is serialized each time and replaces the earlier saved
                    // copy.
                    String jsonMessages = gson.toJson(AppController.messages);
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("MessagesArrayList", jsonMessages);
                    editor.commit();
                    System.out.println(jsonMessages);

                }else {
                    Toast.makeText(getActivity() ,"Please enter a valid text",Toast.LENGTH_LONG).show();
                }


            } else {

                // This branch is reached whenever the trouble flag is false or absent, whatever
                // the message text is.
                Toast.makeText(getActivity() ,"Victim is safe, no need to send messages.", Toast.LENGTH_LONG).show();

            }


        }

    }
}
