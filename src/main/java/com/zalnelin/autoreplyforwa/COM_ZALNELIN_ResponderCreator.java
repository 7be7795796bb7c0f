/*
 * Provides the screen that creates or edits one auto-reply rule: the message to react to, the
 * reply, a delay, and a contact mode held in current (0 no contact filter, 1 specific contacts, 2
 * ignored contacts). onCreate runs init, which binds the views and, when the "edit" extra is true,
 * fills them from the COM_ZALNELIN_Respond passed as "rule". Radio clicks and setcheckbox share
 * current; the contact rows open the phone contact picker, and onActivityResult appends the chosen
 * names to the matching text view. The save click checks the fields, then adds or updates a row
 * through the shared database helper and finishes; a banner ad sized to the screen width is loaded
 * in onCreate.
 */
package com.zalnelin.autoreplyforwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class COM_ZALNELIN_ResponderCreator extends Activity
{
    ImageView btnback,check1,check2,check3;
    EditText edtrecmsg,edtsendmsg,setdelay;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout layout_s_contact,layout_e_contact,layout_a_contact;
    LinearLayout layspeccontact,layignorcontact,laydelay,layallcontact,layedt1,layedt2;
    TextView edtspeccontact,edtignorcontact,tv1,tv2,tv3,tv4,tv5,tv6;
    ImageView btnaddrule;
    /**
     * current selects the contact mode used on save; matchType is never changed here, so every
     * saved rule gets 0; delay is filled from setdelay only at save time.
     */
    int current=0,delay=0,matchType=0;
    /**
     * Shares the helper stored statically in COM_ZALNELIN_MainActivity, read when this activity
     * object is constructed, so that field must already be set by then.
     */
    COM_ZALNELIN_DataBaseHelper dataBaseHelper=COM_ZALNELIN_MainActivity.dHelper;
    Context context=this;
    /**
     * True only when the launching intent asked for edit mode; it decides between updateAllseldata
     * and addData and is the only case in which selrule is set.
     */
    boolean bedit;
    COM_ZALNELIN_Respond selrule;
    /**
     * Comma-joined display names built up in onActivityResult; the text views, not these fields,
     * are what the save path reads.
     */
    private String selectedSpecContacts;
    private String selectedIgnoreContacts;
    private FrameLayout adContainerView;
    AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnelin_responder_creator);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        current=0;
        init();
        // The banner load below runs straight after this call and does not wait for the completion
        // callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);

        loadBanner();

        btnback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        btnaddrule.setOnClickListener(new click());
        laydelay.setOnClickListener(new click());
    }
    public void init()
    {
        edtrecmsg=findViewById(R.id.edtrecmsg);
        edtsendmsg=findViewById(R.id.edtsendmsg);
        btnaddrule=findViewById(R.id.btnaddrule);
        laydelay=findViewById(R.id.laydelay);
        setdelay=findViewById(R.id.setdelay);
        layedt1=findViewById(R.id.layedt1);
        layedt2=findViewById(R.id.layedt2);
        btnback=findViewById(R.id.btnback);

        layspeccontact=findViewById(R.id.layspeccontact);
        layignorcontact=findViewById(R.id.layignorcontact);
        layout_e_contact=findViewById(R.id.layout_e_contact);
        layallcontact=findViewById(R.id.layallcheck);

        edtspeccontact=findViewById(R.id.edtspeccon);
        edtignorcontact=findViewById(R.id.edtigncon);
        layout_s_contact=findViewById(R.id.layout_s_contact);
        layout_a_contact=findViewById(R.id.layout_a_contact);
        check1=findViewById(R.id.check1);
        check2=findViewById(R.id.check2);
        check3=findViewById(R.id.check3);
        edtignorcontact.setMovementMethod(new ScrollingMovementMethod());
        edtspeccontact.setMovementMethod(new ScrollingMovementMethod());
        // Setting a listener makes a view clickable, so it comes before setcheckbox picks which
        // picker row stays clickable.
        layspeccontact.setOnClickListener(new click());
        layignorcontact.setOnClickListener(new click());
        // A missing extra counts as false, so a plain launch opens an empty new rule.
        bedit=getIntent().getBooleanExtra("edit",false);
        if(bedit)
        {
            // Read under the same "rule" key that COM_ZALNELIN_ResponderList writes; it is
            // dereferenced at once, so edit mode requires the extra to be present.
            selrule=(COM_ZALNELIN_Respond)getIntent().getSerializableExtra("rule");
            String rcmsg=selrule.getRecMsg();
            String sndmsg=selrule.getSendMsg();
            String delaymsg=String.valueOf(selrule.getDelay());
            String contactname=selrule.getContactname();
            int fspeccon=selrule.getFspeccon();
            int fignorcon=selrule.getFignorcon();
            edtrecmsg.setText(rcmsg);
            edtsendmsg.setText(sndmsg);
            setdelay.setText(delaymsg);
            // fspeccon is tested first, so a rule with both flags set opens in specific-contact
            // mode.
            if(fspeccon==1)
            {
                current=1;
                // setcheckbox blanks both contact views, so the stored name must be written after
                // it, not before.
                setcheckbox(current);
                edtspeccontact.setText(contactname);
                edtspeccontact.setVisibility(View.VISIBLE);
                edtignorcontact.setVisibility(View.GONE);
            }
            else if(fignorcon==1)
            {
                current=2;
                setcheckbox(current);
                edtignorcontact.setText(contactname);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.VISIBLE);
            }
            else
            {
                // Neither flag set leaves current at 0, the no-filter mode.
                setcheckbox(current);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
            }
        }
        else
        {
            // New rules start in mode 0 with no contact row clickable.
            setcheckbox(current);
        }
        check1.setOnClickListener(new click());
        check2.setOnClickListener(new click());
        check3.setOnClickListener(new click());
        tv1=findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        tv3=findViewById(R.id.tv3);
        tv4=findViewById(R.id.tv4);
        tv5=findViewById(R.id.tv5);
        tv6=findViewById(R.id.tv6);
        tv1.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        tv2.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        tv3.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        tv4.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        tv5.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        tv6.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        edtignorcontact.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        edtspeccontact.setTypeface(Typeface.createFromAsset(getAssets(),"Lato-Bold.ttf"));
        COM_ZALNELIN_Utl.SetUIRelative(this,layedt1,1080,200);
        COM_ZALNELIN_Utl.SetUIRelative(this,layedt2,1080,200);
        COM_ZALNELIN_Utl.SetUIRelative(this,laydelay,1080,200);
        COM_ZALNELIN_Utl.SetUIRelative(this,edtspeccontact,1080,300);
        COM_ZALNELIN_Utl.SetUIRelative(this,edtignorcontact,1080,300);
        COM_ZALNELIN_Utl.SetUILinear(this,layout_s_contact,1080,200);
        COM_ZALNELIN_Utl.SetUILinear(this,layout_e_contact,1080,200);
        COM_ZALNELIN_Utl.SetUILinear(this,layout_a_contact,1080,200);
        COM_ZALNELIN_Utl.SetUIRelative(this,setdelay,300,80);
    }
    /**
     * One handler class serves the contact rows, the radio images and the save button, switching
     * on the clicked view's id; spec and ignor start at 0 on every click, so mode 0 saves both
     * flags as 0.
     */
    public class click implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int spec=0,ignor=0;
            switch (v.getId())
            {
                case R.id.layspeccontact:
                    // Picking from phone entries returns a data row with NUMBER and DISPLAY_NAME;
                    // request code 11 marks the specific list and 12 the ignore list in
                    // onActivityResult.
                    Intent specintent=new Intent(Intent.ACTION_PICK);
                    specintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(specintent,11);
                break;
                case R.id.layignorcontact:
                    Intent ignorintent=new Intent(Intent.ACTION_PICK);
                    ignorintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(ignorintent,12);
                break;
                case R.id.btnaddrule:
                    String recmsg=edtrecmsg.getText().toString();
                    String sendmsg=edtsendmsg.getText().toString();
                    // All three fields must be non-empty; otherwise nothing is saved and the
                    // screen stays open.
                    if((recmsg.length()>0)&&(sendmsg.length()>0)&&(setdelay.getText().length()>0))
                    {
                        String editspec=edtspeccontact.getText().toString();
                        String editignor=edtignorcontact.getText().toString();
                        // A rule may carry specific contacts or ignored contacts, not both, so
                        // both views holding text stops the save.
                        if((editspec.length()>0)&&(editignor.length()>0))
                        {
                            COM_ZALNELIN_Utl.Toast(context,"Can\'t Enter Specific Contact an Ignore Contact");
                        }
                        else
                        {
                            // Stays empty in mode 0, which is then stored as the contact name.
                            String contactName="";
                            if(current==1)
                            {
                                if (editspec.length()>0)
                                {
                                    // The text passed is the whole comma-joined list shown in
                                    // edtspeccontact, for example "Ann,Bob"; what gets stored is
                                    // whatever COM_ZALNELIN_Utl.getContactName returns for it.
                                    contactName = COM_ZALNELIN_Utl.getContactName(context,editspec);
                                    spec=1;
                                    ignor=0;
                                }
                                else
                                {
                                    COM_ZALNELIN_Utl.Toast(context,"Please Select Contact");
                                    // Returning here keeps the activity open so a contact can
                                    // still be picked.
                                    return;
                                }
                            }
                            else if(current==2)
                            {
                                if (editignor.length()>0)
                                {
                                    contactName = COM_ZALNELIN_Utl.getContactName(context,editignor);
                                    spec=0;
                                    ignor=1;
                                }
                                else
                                {
                                    COM_ZALNELIN_Utl.Toast(context,"Please Select Contact");
                                    return;
                                }
                            }
                            // Integer.parseInt turns "5" into 5 and throws NumberFormatException
                            // for text that is not a whole number.
                            delay=Integer.parseInt(setdelay.getText().toString());
                            if(bedit)
                            {
                                // Arguments follow the column order read back in
                                // COM_ZALNELIN_ResponderList: id, received text, reply, match
                                // type, two empty text columns, delay, on/off, specific flag,
                                // ignore flag, name; passing 1 for on/off means an edited rule is
                                // always saved switched on.
                                dataBaseHelper.updateAllseldata(selrule.getId(),recmsg,sendmsg,matchType,"","",delay,1,spec,ignor,contactName);
                            }
                            else
                            {
                                dataBaseHelper.addData(recmsg,sendmsg,matchType,"","",delay,1,spec,ignor,contactName);
                            }
                            // Closing returns to the list screen, whose onResume reloads the rows
                            // from the database.
                            finish();
                        }
                    }
                    else
                    {
                        COM_ZALNELIN_Utl.Toast(context,"Enter Details");
                    }
                    break;
                // check1, check2 and check3 map to modes 0, 1 and 2, and each click resets the
                // contact views through setcheckbox.
                case R.id.check1:
                    current=0;
                    setcheckbox(current);
                break;
                case R.id.check2:
                    current=1;
                    setcheckbox(current);
                break;
                case R.id.check3:
                    current=2;
                    setcheckbox(current);
                break;
            }
        }
    }
    /**
     * Every mode clears and hides both contact views, so switching modes discards names already
     * picked; only the picker row of the chosen mode is made clickable, and values outside 0 to 2
     * change nothing.
     */
    public void setcheckbox(int val)
    {
        switch (val)
        {
            case 0:
                check1.setImageResource(R.drawable.radio_on);
                check2.setImageResource(R.drawable.radio_off);
                check3.setImageResource(R.drawable.radio_off);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(false);
                layignorcontact.setClickable(false);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
                break;
            case 1:
                check1.setImageResource(R.drawable.radio_off);
                check2.setImageResource(R.drawable.radio_on);
                check3.setImageResource(R.drawable.radio_off);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(true);
                layignorcontact.setClickable(false);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
                break;
            case 2:
                check1.setImageResource(R.drawable.radio_off);
                check2.setImageResource(R.drawable.radio_off);
                check3.setImageResource(R.drawable.radio_on);
                edtspeccontact.setText("");
                edtignorcontact.setText("");
                layspeccontact.setClickable(false);
                layignorcontact.setClickable(true);
                edtspeccontact.setVisibility(View.GONE);
                edtignorcontact.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // A cancelled pick or any other request code leaves the fields untouched.
        if ((reqCode == 11 || reqCode == 12)&& resultCode == Activity.RESULT_OK)
        {
            // The returned URI points at a single phone row, so only the first cursor row is read.
            Cursor cursor = context.getContentResolver().query(data.getData(),new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int phoneNumberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int contactNameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String phoneNumber = cursor.getString(phoneNumberColumnIndex);
                if(reqCode==11)
                {
                    String contactName = cursor.getString(contactNameColumnIndex);
                    String edtspec = edtspeccontact.getText().toString();
                    // Each pick is appended after a comma, so picking Ann then Bob shows
                    // "Ann,Bob"; picking the same contact again adds it a second time.
                    if (!edtspec.equals("")){selectedSpecContacts = edtspec + "," + contactName;}
                    else{selectedSpecContacts = contactName;}
                    edtspeccontact.setText(selectedSpecContacts);
                    edtspeccontact.setVisibility(View.VISIBLE);
                    edtignorcontact.setVisibility(View.GONE);
                }
                else if(reqCode==12)
                {
                    String contactName = cursor.getString(contactNameColumnIndex);
                    String edtignor = edtignorcontact.getText().toString();
                    if (!edtignor.equals("")){selectedIgnoreContacts = edtignor + "," + contactName;}
                    else{selectedIgnoreContacts = contactName;}
                    edtignorcontact.setText(selectedIgnoreContacts);
                    edtspeccontact.setVisibility(View.GONE);
                    edtignorcontact.setVisibility(View.VISIBLE);
                }
            }
            // Closed whether or not a row was found, since a query can return a non-empty cursor
            // that is still unused.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }
    private void loadBanner(){
        AdSize adSize = getAdSize();
        // The size has to be set before loadAd is called on the view.
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize()
    {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, for example 1080 px at density 3.0 gives
        // 360; the cast drops any fraction.
        int adWidth = (int) (widthPixels / density);

        // Return an adaptive banner AdSize object.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
