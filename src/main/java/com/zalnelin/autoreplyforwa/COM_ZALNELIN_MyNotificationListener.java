/*
 * Watches every posted notification and, when the "onoff" preference is on, answers WhatsApp
 * messages through the notification's quick-reply action. Each posting reopens the rule database
 * and reads the title, text and sender extras. It skips senders named in ignore rules, then picks
 * a reply from the general rules and lets contact-specific rules override it. The chosen text and
 * delay are held in fields that a main-looper Runnable reads later. The count field lets at most
 * one reply be pending: it is raised when a reply is scheduled and cleared after sending or when
 * any notification is removed.
 */
package com.zalnelin.autoreplyforwa;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.zalnelin.autoreplyforwa.models.Action;
import com.zalnelin.autoreplyforwa.models.utils.NotificationUtils;

import java.io.IOException;
import java.util.ArrayList;

public class COM_ZALNELIN_MyNotificationListener extends NotificationListenerService {
    String TAG="NOTIFICATION";
    String WhatsAppPkg = "com.whatsapp";
    /**
     * sendMsg holds the reply chosen for the pending notification and is read by the delayed
     * Runnable; null means there is nothing to send.
     */
    String sendMsg,PackageName;
    Action replyAction;
    COM_ZALNELIN_DataBaseHelper dbHelper;
    ArrayList<COM_ZALNELIN_Respond> alonrules = new ArrayList<COM_ZALNELIN_Respond>();
    Boolean onoff;
    Context context;
    /**
     * Guard for pending replies: a posting is handled only while this is 0, and it is raised to 1
     * when a reply is scheduled.
     */
    int count=0;
    /**
     * Delay of the matched rule in seconds, converted to milliseconds in scheduleReply.
     */
    int delay=0;
    @Override
    public void onListenerConnected() {
        Log.e(TAG, "Listener Connect");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.e(TAG, "Listener Disconnect");
        super.onListenerDisconnected();
    }
    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // Creating the helper initializes its shared preferences
        new COM_ZALNELIN_Utl(getApplicationContext());
        // The switch defaults to true, so replies are active until the preference is stored as
        // false.
        onoff = COM_ZALNELIN_Utl.pref.getBoolean("onoff", true);
        Log.e(TAG, "on off : " + onoff);
        if (onoff) {
            // The service itself is kept as the context that sendReply later uses inside the
            // delayed Runnable.
            context = COM_ZALNELIN_MyNotificationListener.this;
            // Must run before any rule query, because every get method reads from dbHelper.
            refreshdb(context);
            alonrules.clear();
            alonrules = getonRules();
            Log.e(TAG,"onNotificationPosted\n\n");

            PackageName = notification.getPackageName();
            String title = "", text = "", msg = "";
            Notification n = notification.getNotification();
            try {
                n.extras.get("android.people");
                Log.e("", "");
            } catch (Exception e) {
            }
            // String.valueOf turns a missing extra into the text "null", so none of these strings
            // is ever null and missing text simply fails to match the rules.
            title = String.valueOf(n.extras.get("android.title"));
            text = String.valueOf(n.extras.get("android.text"));
            msg = String.valueOf(n.extras.get("android.messages"));
            String ctmsg = String.valueOf(n.extras.get("msg"));
            String sdf = String.valueOf(n.extras.get("android.selfDisplayName"));
            String subtext = String.valueOf(n.extras.get("android.subText"));
            String infotext = String.valueOf(n.extras.get("android.infoText"));
            String summaryText = String.valueOf(n.extras.get("android.summaryText"));
            String conversationTitle = String.valueOf(n.extras.get("android.conversationTitle"));
            String bigText = String.valueOf(n.extras.get("android.bigText"));
            String ccall = String.valueOf(n.extras.get("call"));
            Log.e(TAG, "title : " + title);
            Log.e(TAG, "text : " + text);
            Log.e(TAG, "msg : " + msg);
            Log.e(TAG, "ctmsg : " + ctmsg);
            Log.e(TAG, "sdf : " + sdf);
            Log.e(TAG, "subtext : " + subtext);
            Log.e(TAG, "infotext : " + infotext);
            Log.e(TAG, "summaryText : " + summaryText);
            Log.e(TAG, "conversationTitle : " + conversationTitle);
            Log.e(TAG, "bigText : " + bigText);
            Log.e(TAG, "ccall : " + ccall);
            boolean ignored = false;
            // Only WhatsApp notifications that carry actions are handled, and only while no reply
            // is pending.
            if (count == 0 && n.actions != null && PackageName.equalsIgnoreCase(WhatsAppPkg)) {
                for (COM_ZALNELIN_Respond c : getignorecon()) {
                    String con = c.getContactname();
                    // Because sdf comes from String.valueOf it is never null, so the sender is the
                    // title unless the title contains "messages", which selects the self display
                    // name instead.
                    String sender = sdf != null && !title.contains("messages") ? title : sdf;
                    // Contact names are comma-separated and each part must equal the sender whole,
                    // ignoring case but not spaces. For "Ann, Bob" the parts are "Ann" and " Bob",
                    // so the sender "Bob" matches neither.
                    String[] parts = con.split(",");
                    for (String part : parts) {
                        if (part.equalsIgnoreCase(sender)) {
                            // Schedules a reset of count after 500 ms and marks the message as
                            // ignored, so no reply is chosen for it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    count = 0;
                                }
                            }, 500);
                            ignored = true;
                            // Leaves only the parts loop; the remaining ignore rules are still
                            // scanned, but ignored stays true.
                            break;
                        }
                    }
                }
                if (!ignored) {
                    // The first general rule whose received message equals the text, ignoring
                    // case, sets the reply and its delay.
                    for (COM_ZALNELIN_Respond c : getOnlyOnRules()) {
                        if (text.equalsIgnoreCase(c.getRecMsg())) {
                            sendMsg = c.getSendMsg();
                            delay = c.getDelay();
                            break;
                        }
                    }
                    // Contact rules run after the general ones and overwrite their choice, and a
                    // later matching contact rule overwrites an earlier one. With text "Hi", a
                    // general rule "hi" that answers "Hello" with delay 3, and a rule for "Bob" on
                    // "HI" that answers "Hey Bob" with delay 0, a message titled "Bob" gets "Hey
                    // Bob" after 0 seconds.
                    for (COM_ZALNELIN_Respond c : getspeccontact()) {
                        String con = c.getContactname();
                        String sender = sdf != null && !title.contains("messages") ? title : sdf;
                        String[] parts = con.split(",");
                        for (String part : parts) {
                            if (part.equalsIgnoreCase(sender)) {
                                if (text.equalsIgnoreCase(c.getRecMsg())) {
                                    sendMsg = c.getSendMsg();
                                    delay = c.getDelay();
                                    break;
                                }
                            }
                        }
                    }
                    // When no rule matched, sendMsg is null and count stays 0, so the next posting
                    // is handled normally.
                    if (sendMsg != null) {
                        count++;
                        scheduleReply(n);
                    }
                }
            }
        }
    }
    public void scheduleReply(Notification myNotification) {
        System.out.println("aaa : method call"+delay);
        Log.e("Hand","Hand");
        Log.e("Delay",""+delay);

        Handler handler = new Handler(Looper.getMainLooper());
        // The reply action is taken from the triggering notification now, at scheduling time, and
        // stored in a field for the Runnable.
        replyAction = NotificationUtils.getQuickReplyAction(myNotification, PackageName);
        // The delay is given in milliseconds, so a delay of 3 posts the send 3000 ms later on the
        // main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("Hand","Run");
                try {
                    // sendMsg is read when the Runnable runs, not when it is scheduled.
                    if (sendMsg != null) {
                        replyAction.sendReply(context, sendMsg);
                        sendMsg = null;
                    }
                    // Reached only when sendReply succeeds. After a CanceledException, count stays
                    // set until a notification is removed, and the reply is dropped.
                    count = 0;
                } catch (PendingIntent.CanceledException e) {
                    sendMsg = null;
                    Log.e("Hand","ERR");
                    e.printStackTrace();
                }
            }
        }, delay * 1000);
    }
    /**
     * A new helper is created on every call, so each posted notification runs createDataBase and
     * openDataBase again. The previous helper is closed first. An IOException is only logged.
     */
    public void refreshdb(Context context) {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new COM_ZALNELIN_DataBaseHelper(context);
        try {
            dbHelper.createDataBase();
            dbHelper.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public ArrayList<COM_ZALNELIN_Respond> getOnlyOnRules() {
        ArrayList<COM_ZALNELIN_Respond> listrecmsg = new ArrayList<>();
        // Each row maps columns 0 to 10 in order onto the COM_ZALNELIN_Respond constructor; all
        // four get methods share this mapping and differ only in the query.
        Cursor c = dbHelper.getOnlyOnOffRule(1);
        // An empty cursor skips the loop and returns an empty list; the cursor is closed in both
        // cases.
        if (c.moveToFirst()) {
            do {
                listrecmsg.add(new COM_ZALNELIN_Respond(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10)));
            } while (c.moveToNext());
        }
        c.close();
        return listrecmsg;
    }
    public ArrayList<COM_ZALNELIN_Respond> getonRules() {
        ArrayList<COM_ZALNELIN_Respond> listrecmsg = new ArrayList<>();
        Cursor c = dbHelper.getOnOffRule(1);
        if (c.moveToFirst()) {
            do {
                listrecmsg.add(new COM_ZALNELIN_Respond(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10)));
            } while (c.moveToNext());
        }
        c.close();
        return listrecmsg;
    }

    public ArrayList<COM_ZALNELIN_Respond> getignorecon() {
        ArrayList<COM_ZALNELIN_Respond> listrecmsg = new ArrayList<>();
        Cursor c = dbHelper.getonoffignorcon(1, 1);
        if (c.moveToFirst()) {
            do {
                listrecmsg.add(new COM_ZALNELIN_Respond(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10)));
            } while (c.moveToNext());
        }
        c.close();
        return listrecmsg;
    }

    public ArrayList<COM_ZALNELIN_Respond> getspeccontact() {
        ArrayList<COM_ZALNELIN_Respond> listrecmsg = new ArrayList<>();
        Cursor c = dbHelper.getonofffspeccon(1, 1);
        if (c.moveToFirst()) {
            do {
                listrecmsg.add(new COM_ZALNELIN_Respond(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10)));
            } while (c.moveToNext());
        }
        c.close();
        return listrecmsg;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i(TAG,"onNOtificationRemoved");
        Log.i(TAG,"ID :" + sbn.getId() + "\t" + sbn.getNotification().tickerText + "\t" + sbn.getPackageName());
        // Removal of any notification, from any package, clears the guard, which also frees a
        // guard left set after a failed send.
        count = 0;
    }
}
