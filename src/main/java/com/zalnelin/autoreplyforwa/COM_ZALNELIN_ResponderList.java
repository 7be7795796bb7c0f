/*
 * Shows every saved auto-reply rule in a list and routes the user to COM_ZALNELIN_ResponderCreator
 * to add or edit one. onResume rebuilds res_array from the database and gives it to a new adapter,
 * so changes saved on the creator screen appear on return. A tap opens the tapped rule for
 * editing, a long press deletes it from the database and the list, and the add button opens an
 * empty creator, after an interstitial ad when one is ready. Row positions index res_array, which
 * must therefore stay the same list the adapter shows.
 */
package com.zalnelin.autoreplyforwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class COM_ZALNELIN_ResponderList extends Activity
{
    ListView list;
    /**
     * Static so the static update method can reach the database; it is read once, when the class
     * is initialized, from COM_ZALNELIN_MainActivity.dHelper.
     */
    static COM_ZALNELIN_DataBaseHelper mydb = COM_ZALNELIN_MainActivity.dHelper;
    COM_ZALNELIN_Adapter_Responder adapter;
    ArrayList<COM_ZALNELIN_Respond> res_array=new ArrayList<>();
    InterstitialAd interstitialAd;
    Context cn=this;
    ImageView btnadd,btnback;
    RelativeLayout layout_btm,layout_btm2;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnelin_responder_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnadd=findViewById(R.id.btnadd);
        btnback=findViewById(R.id.btnback);
        layout_btm=findViewById(R.id.layout_btm);
        layout_btm2=findViewById(R.id.layout_btm2);
        list=findViewById(R.id.list);
        TextView title=findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        // Starts loading early so an ad may already be ready when the add button is pressed.
        loadInterstitial();
        COM_ZALNELIN_Utl.SetUILinear(cn,layout_btm2,1080,206);
        // Full screen width and 152/1920 of its height, for example 152 px on a 1920 px tall
        // screen and 185 px on a 2340 px one.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(cn.getResources().getDisplayMetrics().widthPixels*1080/1080,cn.getResources().getDisplayMetrics().heightPixels*152/1920);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_btm.setLayoutParams(layoutParams);
        // Scaled from 176 on a 1080 by 1920 reference, so the button is 176 by 176 px there and
        // stretches with the screen's proportions elsewhere.
        layoutParams=new RelativeLayout.LayoutParams(cn.getResources().getDisplayMetrics().widthPixels*176/1080,cn.getResources().getDisplayMetrics().heightPixels*176/1920);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnadd.setLayoutParams(layoutParams);
        btnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent ins=new Intent(cn,COM_ZALNELIN_ResponderCreator.class);
                ins.putExtra("edit",true);
                // The rule goes over as a Serializable extra and COM_ZALNELIN_ResponderCreator reads
                // it back under the same "rule" key.
                ins.putExtra("rule",res_array.get(position));
                startActivity(ins);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The id is read before the item is removed, and the adapter is notified last so
                // the row vanishes without a reload.
                mydb.deletedata(res_array.get(position).getId());
                res_array.remove(position);
                adapter.notifyDataSetChanged();
                // Consumed, so the press does not also open the row that moved into its place.
                return true;
            }
        });
        btnadd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When an ad is shown, the creator opens only after the ad is closed, and a new
                // interstitial is then loaded.
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            Intent ins=new Intent(cn,COM_ZALNELIN_ResponderCreator.class);
                            ins.putExtra("edit",false);
                            startActivity(ins);
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                }
                else
                {
                    Intent ins=new Intent(cn,COM_ZALNELIN_ResponderCreator.class);
                    ins.putExtra("edit",false);
                    startActivity(ins);
                }
            }
        });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        res_array.clear();
        // A fresh list and adapter are built on each resume, so res_array and the adapter's data
        // are the same object for the position lookups above.
        res_array=getalllists();
        adapter=new COM_ZALNELIN_Adapter_Responder(cn,res_array);
        list.setAdapter(adapter);
    }
    /**
     * Builds one COM_ZALNELIN_Respond per row in cursor order. Columns are read by position, so
     * indexes 0 to 10 must match the order returned by getAlldata. An empty table gives an empty
     * list.
     */
    public ArrayList<COM_ZALNELIN_Respond> getalllists()
    {
        ArrayList<COM_ZALNELIN_Respond> resarray=new ArrayList<COM_ZALNELIN_Respond>();
        Cursor cursor=mydb.getAlldata();
        if(cursor.moveToFirst())
        {
            do
            {
                int id=cursor.getInt(0);
                String recmsg=cursor.getString(1);
                String sndmsg=cursor.getString(2);
                int matchtype=cursor.getInt(3);
                String lat=cursor.getString(4);
                String lng=cursor.getString(5);
                int delay=cursor.getInt(6);
                int onoff=cursor.getInt(7);
                int speccon=cursor.getInt(8);
                int ignorcon=cursor.getInt(9);
                String contactname=cursor.getString(10);
                resarray.add(new COM_ZALNELIN_Respond(id,recmsg,sndmsg,matchtype,lat,lng,delay,onoff,speccon,ignorcon,contactname));
            }
            while(cursor.moveToNext());
        }
        // The cursor is closed once every row has been copied into the list.
        cursor.close();
        return resarray;
    }
    /**
     * Changes only the on/off column of the given row, and needs no activity instance since it
     * uses the static mydb.
     */
    public static void update(int id,int onoff)
    {
        mydb.updateseldata(id,onoff);
    }
    private void loadInterstitial()
    {
        // A new InterstitialAd replaces the old one each time, as each instance is loaded once and
        // shown once.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
