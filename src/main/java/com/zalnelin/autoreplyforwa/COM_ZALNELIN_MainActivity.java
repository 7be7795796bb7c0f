/*
 * Opens the app's shared state before anything reads it: the Utl constructor sets the static
 * preferences, and a new helper goes into the static dHelper, is created and is opened. The master
 * switch image is then drawn from the "onoff" preference, and the three buttons are wired. A tap
 * on the switch flips that preference and redraws the image from it, so the image and the stored
 * value move together.
 */
package com.zalnelin.autoreplyforwa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The start screen: opens the rule database, holds the master auto-reply switch and leads to the
 * rules and to the system's notification access, without which the listener never runs.
 */
public class COM_ZALNELIN_MainActivity extends Activity
{
    /**
     * Static, so the list screen and tests reach the opened helper through this class; each
     * onCreate replaces it with a fresh helper.
     */
    static COM_ZALNELIN_DataBaseHelper dHelper;
    ImageView btnmaster;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnelin_main);
        // Only the side effect matters: the constructor assigns COM_ZALNELIN_Utl.pref, which
        // setmaster and the switch handler read, so it must run before either of them.
        new COM_ZALNELIN_Utl(this);
        dHelper=new COM_ZALNELIN_DataBaseHelper(this);
        try
        {
            // An IOException from creating or opening is only printed, and the screen is still
            // built.
            dHelper.createDataBase();
            dHelper.openDataBase();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        btnmaster=findViewById(R.id.btnmaster);
        // Drawn before any tap, so a fresh install shows the switch on, because a missing "onoff"
        // reads as true.
        setmaster();
        btnmaster.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener reads the same "onoff" preference, with true when it was never saved.
                COM_ZALNELIN_Utl.pref.edit().putBoolean("onoff",!COM_ZALNELIN_Utl.pref.getBoolean("onoff",true)).apply();
                // apply() changes the in-memory value at once, so reading it back here already
                // sees the flip.
                setmaster();
            }
        });
        findViewById(R.id.btnrules).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(COM_ZALNELIN_MainActivity.this,COM_ZALNELIN_ResponderList.class));
            }
        });
        findViewById(R.id.btnaccess).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
    }
    /**
     * Chooses the on or off image from the same default-true read the listener uses.
     */
    private void setmaster()
    {
        if(COM_ZALNELIN_Utl.pref.getBoolean("onoff",true))
        {
            btnmaster.setImageResource(R.drawable.toggle1_on);
        }
        else
        {
            btnmaster.setImageResource(R.drawable.toggle1_off);
        }
    }
}
