/*
 * A chat screen that shows the messages stored for the current mobile number, lets the user send
 * new ones and polls the server for replies. Sent text is added to the in-memory list behind
 * ChatAdapter, written to the chat table and forwarded as a "WhatsAppRequest". Each reply, and
 * every record returned by the repeating "GetWhatsAppMessages" poll, is appended as a SELF message
 * without being stored. The messages list, the adapter and dbHelper are shared by all these paths
 * and are set up in onCreate, which must run first. The poll runs on handler; it is removed in
 * onPause, onStop and onDestroy.
 */
package com.quarirel;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quarirel.adapter.ChatAdapter;
import com.quarirel.widget.SizeNotifierRelativeLayout;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.appsession.ChatRecord;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.ChatMessagesCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.sms.DeliveryStatus;
import com.norvalia.sms.MessageSender;
import com.norvalia.sms.SmsMessage;
import com.norvalia.webservice.ChatMessagesRequest;
import com.norvalia.webservice.SingleParamRequest;

import java.util.ArrayList;
import java.util.Date;

public class Chat_main_Activity extends AppCompatActivity implements SizeNotifierRelativeLayout.Delegate {

    private ImageView sendButton;
    private EditText chatEditText;
    private ListView chatListView;
    /**
     * Backing list for the adapter; every path adds to it and then notifies the adapter so the
     * ListView redraws.
     */
    private ArrayList<SmsMessage> messages;
    private ChatAdapter adapter;
    DatabaseHelper dbHelper = null;
    /**
     * Read once when the activity object is constructed. The preference must hold a decimal
     * integer, used as milliseconds between polls, or Long.parseLong throws and the activity
     * cannot be created.
     */
    long refreshIntervalMs = Long.parseLong(Prefs.getChatRefreshInterval());
    /**
     * Bound to the thread that constructs the activity, so the poll runnable is queued on that
     * thread.
     */
    Handler handler = new Handler();

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled, so one Enter press sends once rather than on both down and
            // up.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:

                        EditText editText = (EditText) v;
                        if (v == chatEditText) {
                            String msgTyped = editText.getText().toString();
                            sendMessage(msgTyped, MessageSender.OTHER);
                        }
                        // Clears the field even when the key came from another view. Returning
                        // true consumes Enter, so no newline is inserted.
                        chatEditText.setText("");
                        return true;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == sendButton) {
                sendMessage(chatEditText.getText().toString(), MessageSender.OTHER);
            }
            // Clears the field after every click that reaches this listener.
            chatEditText.setText("");
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                      final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // afterTextChanged runs after this and sets the final icon, so whatever this sets is
            // replaced straight away.
            if (!chatEditText.getText().toString().equals(""))
                sendButton.setImageResource(R.drawable.ic_chat_send);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text shows the plain send icon; any text shows the active one.
            if (s.length() == 0)
                sendButton.setImageResource(R.drawable.ic_chat_send);
            else
                sendButton.setImageResource(R.drawable.ic_chat_send_active);
        }
    };


    private void sendMessage(String msg, MessageSender sender) {

        // Empty or whitespace-only input is ignored, so nothing is shown, stored or sent.
        if (msg.trim().length() == 0)
            return;

        SmsMessage smsgObj = new SmsMessage();
        smsgObj.updateStatus(DeliveryStatus.SENT);
        smsgObj.setText(msg);
        smsgObj.setSender(sender);
        smsgObj.setTimestamp(new Date().getTime());

        messages.add(smsgObj);
        adapter.notifyDataSetChanged();

        // Stores the row under the current mobile number with sender OTHER, whatever sender was
        // passed in. loadChatHistory turns that string back into a MessageSender with valueOf.
        dbHelper.insertChatMessage(DatabaseHelper.CHAT_TABLE, Prefs.getMobileNumber(), MessageSender.OTHER.toString(),msg, BasePage.getCurrentDateTime());

        // A failed send is only logged; the message stays in the list and in the table.
        try{
            sendWhatsAppRequest(msg);
        } catch (Exception e) {
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            Thread.setDefaultUncaughtExceptionHandler(new com.quarirel.util.CrashHandler(this));
        }


    }

    /**
     * Forwards one text to the server as a "WhatsAppRequest". The reply text is read from
     * Prefs.getResponseMessage and appended as a SELF message, but it is not saved to the table.
     * The help menu item also calls this with the fixed text "formats", which is not itself added
     * to the list.
     */
    protected void sendWhatsAppRequest(final String msg) {
        if (BasePage.isInternetAvailable(this)) {
            new SingleParamRequest(Chat_main_Activity.this, new ResponseCallback() {
                @Override
                public void onResponse(String resp) {
                    SmsMessage respMsgObj = new SmsMessage();
                    respMsgObj.setText(Prefs.getResponseMessage());
                    respMsgObj.setSender(MessageSender.SELF);
                    respMsgObj.setTimestamp(new Date().getTime());
                    messages.add(respMsgObj);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Posts a second adapter refresh to the UI thread, where list changes are
                    // reported to the ListView.
                    Chat_main_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            },msg).send("WhatsAppRequest");
        } else {
            // Without a connection nothing is sent, but the message that sendMessage already added
            // and stored remains.
            BasePage.showMessage(this, Chat_main_Activity.this.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then starting HomePage with FLAG_ACTIVITY_CLEAR_TOP returns to an
        // existing HomePage in the task, clearing the screens above it, instead of stacking a new
        // one.
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_main);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.quarirel.util.CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new com.quarirel.util.CrashHandler(this));

        getSupportActionBar().setTitle(Prefs.getChatTitle());

        // The database helper and the list must exist before loadChatHistory runs, and the history
        // must be loaded before the adapter wraps the list.
        dbHelper = new DatabaseHelper(this);
        new BaseActivity();
        // Publishes the status bar height through the static DisplayUtils field.
        DisplayUtils.statusBarHeight = getStatusBarHeight();
        messages = new ArrayList<SmsMessage>();
        chatListView = (ListView) findViewById(R.id.chat_list_view);
        chatEditText = (EditText) findViewById(R.id.chat_edit_text1);

        sendButton = (ImageView) findViewById(R.id.enter_chat1);
        loadChatHistory();

        adapter = new ChatAdapter(messages, this);
        chatListView.setAdapter(adapter);
        chatEditText.setOnKeyListener(keyListener);
        sendButton.setOnClickListener(clickListener);
        chatEditText.addTextChangedListener(textWatcher);
        SizeNotifierRelativeLayout sizeNotifierRelativeLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        // Registers this activity for keyboard-size callbacks, which onSizeChanged receives.
        sizeNotifierRelativeLayout.delegate = this;

        // Starts the polling loop. onResume restarts it, so one loop runs.
        handler.post(refreshRunnable);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clearchat, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action_clearchat:

                androidx.appcompat.app.AlertDialog.Builder alert_dialog_builder = new androidx.appcompat.app.AlertDialog.Builder(Chat_main_Activity.this);
                alert_dialog_builder.setTitle(R.string.app_name);
                alert_dialog_builder.setMessage("Do you want to clear chat?");
                alert_dialog_builder.setNegativeButton(android.R.string.no, null);

                alert_dialog_builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        // Empties both the screen and the chat table once the user confirms;
                        // choosing no just closes the dialog.
                        clearChatHistory();
                    }
                });
                alert_dialog_builder.create().show();
                break;
            case R.id.action_signout:
                // Signs out as the drawer's logout row does; no drawer screen is open under the chat.
                new BaseActivity().logout(this);
                break;
            case R.id.action_help:
                sendWhatsAppRequest("formats");
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any BasePage progress dialog so it does not stay up over a paused screen.
        BasePage.closeProgressDialog();
        if (handler != null) {
            // Stops polling while the screen is in the background.
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    // Fetches new messages from the server and schedules the next poll
    final Runnable refreshRunnable = new Runnable() {

        public void run() {

            try {
                // Passes the keys "MSGID", "MSGTEXT" and "MSGDATE" with the "GetWhatsAppMessages"
                // action; the callback receives a list of ChatRecord.
                new ChatMessagesRequest(Chat_main_Activity.this, new ChatMessagesCallback() {
                    @Override
                    public void onMessagesReceived(final ArrayList<ChatRecord> records) {
                        try {

                            Chat_main_Activity.this.runOnUiThread(new Runnable() {
                                public void run() {

                                      // Each record is appended as a SELF message, with its date
                                      // parsed by BasePage.parseDate; none are written to the chat
                                      // table.
                                      for (int j = 0; j < records.size(); j++) {
                                          ChatRecord objBean = records.get(j);
                                          SmsMessage respMsgObj = new SmsMessage();
                                              respMsgObj.setText(objBean.getMessageText());
                                              respMsgObj.setSender(MessageSender.SELF);
                                              respMsgObj.setTimestamp(BasePage.parseDate(objBean.getMessageDate()).getTime());
                                              messages.add(respMsgObj);
                                          if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                          }


                                      }
                                      Chat_main_Activity.this.runOnUiThread(new Runnable() {
                                          public void run() {
                                              adapter.notifyDataSetChanged();

                                          }
                                      });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(e);
                        }
                    }
                }, "MSGID", "MSGTEXT","MSGDATE").fetch("GetWhatsAppMessages");

            } catch (Exception e) {
                e.printStackTrace();
                com.crashlytics.android.Crashlytics.logException(e);
            }
            // Scheduled outside both try blocks, so the loop continues even when building the
            // request throws. With an interval of 5000, the next run is queued 5000 ms after this
            // one issues its request.
            handler.postDelayed(this, refreshIntervalMs);
        }
    };

    /**
     * Empties the list before notifying so the ListView shows nothing. The table is then cleared
     * by name alone, without passing the current mobile number.
     */
    protected void clearChatHistory() {
        messages.clear();
        adapter.notifyDataSetChanged();
        dbHelper.clearTable(DatabaseHelper.CHAT_TABLE);
    }

    @Override
    public void onSizeChanged(int keyboardHeight) {

    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name does not exist, and the result then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



    // Loads the stored messages that belong to the current mobile number
    public void loadChatHistory() {
        Cursor mycursor;
        mycursor = dbHelper.getAllRows(DatabaseHelper.CHAT_TABLE);

        if (mycursor != null) {
            try {
                // An empty table adds nothing to the list.
                if (mycursor.getCount() > 0) {
                    mycursor.moveToFirst();
                    do {
                        String mobileNumber = mycursor.getString(mycursor.getColumnIndex("MobileNumber"));
                        String userType = mycursor.getString(mycursor.getColumnIndex("UserType"));
                        String message = mycursor.getString(mycursor.getColumnIndex("Message"));
                        String msgTime = mycursor.getString(mycursor.getColumnIndex("MsgTime"));
                        // Rows saved under another mobile number are skipped, so each signed-in
                        // number sees only its own history.
                        if(mobileNumber.equals(Prefs.getMobileNumber())){
                            SmsMessage msgObj = new SmsMessage();
                            // Restored messages are marked DELIVERED, unlike the SENT status given
                            // to messages sent in this session.
                            msgObj.updateStatus(DeliveryStatus.DELIVERED);
                            msgObj.setText(message);
                            msgObj.setSender(MessageSender.valueOf(userType));
                            msgObj.setTimestamp(BasePage.parseDate(msgTime).getTime());
                            messages.add(msgObj);
                        }

                    } while (mycursor.moveToNext());
                    mycursor.close();
                }

            } catch (NumberFormatException nfe) {
                System.out.println("NumberFormatException: " + nfe.getMessage());
            }
        }
    }

}
