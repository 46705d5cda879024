package us.dralania.worknumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import us.dralania.worknumber.util.ServiceHandler;

/**
 * This screen registers the user's phone number. It resolves the country, pre-fills the dialing
 * code, collects digits from an on-screen keypad, and sends the number to the validation service
 * once the terms are accepted.
 */
public class RegistrationPage extends Activity {
    SessionManager session;
    public String token1="",phone="",pin="", locale="",calleridnum="", spoofcalleridnum="";
    public String backgroundselected="",voiceselected="",balance="", enterePhoneNumber="",CountryCode="";
    ImageView makecall,headerimage,headerlogo,zero,one,two,three,four,five,six,seven,eight,nine,star,wrong;
    EditText callerid,backgroundtext,enterPhone,spoofcallerid;
    TextView continuButton,textView1;
    int screenwidth,screenheight;
    int phonenumlength;
    ImageView calleridcontactsbtn,spoofcalleridcontactsbtn,womenView,menView,noneView;
    Dialog dialog3,mmsdialog;
    public static final int RequestPermissionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_numberlayout );
        session = new SessionManager(getApplicationContext());
        // The screen size is kept so that the buffering dialog and customdialog3 can be stretched
        // to fill the display.
        DisplayMetrics dimensions = getApplicationContext().getResources().getDisplayMetrics();
        screenwidth = dimensions.widthPixels;screenheight = dimensions.heightPixels;
        // draw the status bar background in the app color
        if (Build.VERSION.RELEASE.startsWith("5.") || Build.VERSION.RELEASE.startsWith( "6." ) || Build.VERSION.RELEASE.startsWith("7.") ) {
            Window window = getWindow();
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            // finally change the color
            window.setStatusBarColor( getResources().getColor(R.color.bluelight) );
        }
        //get sim info
        try {
            TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            System.out.println("default phone is"+phone);

            locale = manager.getSimCountryIso();

            // The country is resolved in order: SIM country, then network country, then device
            // locale country. The SIM value is kept only if it is exactly two characters. The
            // later checks only test for null or empty.
            if (locale==null || locale.length()!=2||locale==""||locale.length()==0) {
                locale = manager.getNetworkCountryIso();

            }
            if(locale==null||locale==""||locale.length()==0){
                locale=getResources().getConfiguration().locale.getCountry();
                locale= locale.toLowerCase();
            }
            System.out.println("default locale is"+locale);
            // The chooser is asynchronous because show() returns at once, so onCreate stores the
            // empty locale first. A choice then sets the locale field, which continuButton passes
            // to registerUser, and redoes the country and the dialing code through setCountry.
            if(locale==null||locale==""||locale.length()==0){

                final String items[]={"INDIA","US","AUSTRALIA","UK","CANADA"};
                AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationPage.this);
                builder1.setTitle("Choose Your Country").setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        System.out.println(items[which]);
                        locale=items[which];
                        System.out.println("user locale is"+locale);
                        // The list position decides the stored code, so items[] and these branches
                        // must stay in the same order. Any index past 3 falls through to "ca".
                        if(which==0){
                            locale="in";
                        }
                        else if(which==1){
                            locale="us";
                        }
                        else if(which==2){
                            locale="au";
                        }
                        else if(which==3){
                            locale="uk";
                        }
                        else{
                            locale="ca";
                        }
                        System.out.println("formatted locale is"+locale);
                        setCountry();


                    }
                });

                builder1.create();
                builder1.show();
            }




            // An exception anywhere in view setup is printed and the rest of setup is skipped.
            // Listeners bound after the failing line are then never attached.
            try {
                textView1=findViewById( R.id.textView1 );
                textView1.setText("Register with Your Phone Number");
                headerlogo=findViewById( R.id.headerlogo );



                one=findViewById( R.id.one );
                two=findViewById( R.id.two );
                three=findViewById( R.id.three );
                four=findViewById( R.id.four );
                five=findViewById( R.id.five );
                six=findViewById( R.id.six );
                seven=findViewById( R.id.seven );
                eight=findViewById( R.id.eight );
                nine=findViewById( R.id.nine );
                star=findViewById( R.id.star );
                zero=findViewById( R.id.zero );
                wrong=findViewById( R.id.wrong );

                continuButton=findViewById( R.id.continueButton );
                enterPhone=findViewById(R.id.enterPhone);
                setCountry();




                // The dp values are converted to pixels with +0.5 for rounding. At density 2.0,
                // 45dp becomes 90.5 and is truncated to 90px, and 55dp becomes 110px.
                continuButton.getLayoutParams().height = (int) ((45 * getResources().getDisplayMetrics().density) + 0.5f);
                headerlogo.getLayoutParams().height = (int) ((75 * getResources().getDisplayMetrics().density) + 0.5f);

                // All eleven keypad keys get the same 55dp square, so the grid stays aligned. The
                // backspace key keeps its layout size.
                one.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                one.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                two.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                two.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                three.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                three.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                four.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                four.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                five.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                five.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                six.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                six.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                seven.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                seven.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                eight.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                eight.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                nine.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                nine.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                zero.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                zero.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                star.getLayoutParams().height = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);
                star.getLayoutParams().width = (int) ((55 * getResources().getDisplayMetrics().density) + 0.5f);


                one.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        // Each keypad image swaps to its pressed drawable on ACTION_DOWN and back
                        // on ACTION_UP. Returning false leaves the event unconsumed, so the click
                        // listener still fires and appends the digit.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            one.setImageResource(R.drawable.oneinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            one.setImageResource(R.drawable.onenorm);

                        }

                        return false;
                    }
                });

                two.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            two.setImageResource(R.drawable.twoinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            two.setImageResource(R.drawable.twonorm);

                        }

                        return false;
                    }
                });
                three.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            three.setImageResource(R.drawable.threeinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            three.setImageResource(R.drawable.threenorm);

                        }

                        return false;
                    }
                });
                four.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            four.setImageResource(R.drawable.fourinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            four.setImageResource(R.drawable.fournorm);

                        }

                        return false;
                    }
                });
                five.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            five.setImageResource(R.drawable.fiveinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            five.setImageResource(R.drawable.fivenorm);

                        }

                        return false;
                    }
                });
                six.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            six.setImageResource(R.drawable.sixinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // This drawable name differs from the other "...norm" names. It must
                            // match the resource exactly.
                            six.setImageResource(R.drawable.sixnowm);

                        }


                        return false;
                    }
                });
                seven.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            seven.setImageResource(R.drawable.seveninv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            seven.setImageResource(R.drawable.sevennorm);
                        }


                        return false;
                    }
                });
                eight.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            eight.setImageResource(R.drawable.eightinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            eight.setImageResource(R.drawable.eightnorm);

                        }


                        return false;
                    }
                });
                nine.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            nine.setImageResource(R.drawable.nineinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            nine.setImageResource(R.drawable.ninenorm);

                        }


                        return false;
                    }
                });
                star.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            star.setImageResource(R.drawable.starinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            star.setImageResource(R.drawable.starnorm);

                        }


                        return false;
                    }
                });
                zero.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            zero.setImageResource(R.drawable.zeroinv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            zero.setImageResource(R.drawable.zeronorm);

                        }


                        return false;
                    }
                });
                wrong.setOnTouchListener(new OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            wrong.setImageResource(R.drawable.wronginv);

                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            wrong.setImageResource(R.drawable.wrongnorm);

                        }


                        return false;
                    }
                });


                one.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "1";
                            enterPhone.setText(enterePhoneNumber);
                        }

                    }
                });
                two.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "2";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                three.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "3";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                four.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "4";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                five.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "5";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                six.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "6";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                seven.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "7";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                eight.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "8";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                nine.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "9";
                            enterPhone.setText(enterePhoneNumber);
                        }
                    }
                });
                // The star key has the pressed-image effect but adds nothing to the number.
                star.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                zero.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (enterePhoneNumber.length()<phonenumlength) {
                            enterePhoneNumber = enterePhoneNumber + "0";
                            enterPhone.setText(enterePhoneNumber);
                        }

                    }
                });
                wrong.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v){
                        // Backspace can remove the country code digits one at a time, down to the
                        // bare "+". At length 1 the next press restores the full country code, so
                        // "+1" goes to "+" and then back to "+1". An empty string matches neither
                        // branch, and the press does nothing.
                        if(enterePhoneNumber.length()>1){
                            System.out.println(enterePhoneNumber);
                            enterePhoneNumber= enterePhoneNumber.substring(0,enterePhoneNumber.length()-1);
                            System.out.println(enterePhoneNumber);
                            enterPhone.setText(enterePhoneNumber);
                        }
                        else if(enterePhoneNumber.length()==1){
                            enterePhoneNumber=CountryCode;
                            enterPhone.setText(CountryCode);

                        }


                    }
                });
                // A long press resets the number to the country code. Returning true consumes the
                // gesture, so the short click handler does not also run and trim a character
                // afterwards.
                wrong.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View view) {
                        enterePhoneNumber=CountryCode;
                        enterPhone.setText(CountryCode);
                        return true;
                    }
                });

                continuButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Only digits count here, and that includes the country code digits. "+1"
                        // followed by 9 digits has 10 digits and passes. "+91" followed by 7
                        // digits has 9 digits and fails, which shows customdialog3.
                        if(enterePhoneNumber.replaceAll("[^0-9]+", "").length()>9){
                            if(checkInternet()==true){
                                System.out.println("signing up user with details:"+phone+" "+enterePhoneNumber);


                                AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationPage.this);
                                TextView myMsg1 = new TextView(RegistrationPage.this);
                                myMsg1.setText("Terms and Conditions of use");
                                myMsg1.setPadding(10,10,10,10);
                                myMsg1.setGravity(Gravity.CENTER);
                                myMsg1.setTextColor(getResources().getColor(R.color.white));
                                myMsg1.setTextSize(22);
                                builder1.setCustomTitle(myMsg1);

                                TextView myMsg2 = new TextView(RegistrationPage.this);
                                myMsg2.setText(Html.fromHtml("<p>By using this service you agree not to threaten,harass & intimidate anyone or use this service for criminal activities. <br/><br/> We take no responsibility for your actions that are conducted through our service</p>"));
                                myMsg2.setPadding(10,10,10,10);
                                myMsg2.setGravity(Gravity.CENTER);
                                myMsg2.setTextColor(getResources().getColor(R.color.white));
                                myMsg2.setTextSize(16);
                                builder1.setView(myMsg2);

                                builder1.setPositiveButton("Continue",new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){
                                        // The number is trimmed before it is sent. registerUser
                                        // URL-encodes it into the request query.
                                        registerUser(locale,enterePhoneNumber.trim());
                                    }});
                                builder1.setNegativeButton("cancel",new DialogInterface.OnClickListener()
                                {public void onClick(DialogInterface dialog, int which)
                                {try{
                                    // killProcess on the app's own pid ends it, so declining the
                                    // terms quits the app. The home intent only matters if
                                    // killProcess returns. System.exit is the fallback when
                                    // something above throws.
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                catch (Exception e) {
                                    System.exit(0);
                                    e.printStackTrace();
                                }}});
                                builder1.show();

                            }
                            else{
                                alert();
                            }
                        }
                        else{
                            customdialog3();
                        }
                    }
                });








            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Stores the country in locale and starts the number field with its dialing code. onCreate
     * calls this once the views are found, and the country chooser again after a choice.
     */
    void setCountry() {
        session.createcountry(locale);
        // The dialing code is read from this table by taking the text between "<locale>:"
        // and the next ";". For example, "in" gives "91", so the field starts as "+91".
        // Keys are lowercase two-letter codes, which is why the device-locale fallback is
        // lowercased. "uk" and "gb" both map to 44, so the "uk" value from the country
        // chooser also resolves.
        String phonecodes="ac:247;ad:376;ae:971;af:93;ag:1;ai:1;al:355;am:374;an:599;ao:244;aq:672;ar:54;as:1;"
                + "at:43;au:61;aw:297;az:994;ba:387;bb:1;bd:880;be:32;bf:226;bg:359;bh:973;bi:257;bj:229;bm:1;bn:673;bo:591;"
                + "br:55;bs:1;bt:975;bw:267;by:375;bz:501;ca:1;cd:243;cf:236;cg:242;ch:41;ci:225;ck:682;cl:56;cm:237;cn:86;co:57;"
                + "cr:506;cu:53;cv:238;cy:357;cz:420;de:49;dj:253;dk:45;dm:1;do:1;dz:213;ec:593;ee:372;eg:20;er:291;es:34;et:251;"
                + "fi:358;fj:679;fk:500;fm:691;fo:298;fr:33;ga:241;gb:44;gd:1;ge:995;gf:594;gh:233;gi:350;gl:299;gm:220;gn:224;gp:590;gq:240;gr:30;gt:502;"
                + "gu:1;gw:245;gy:592;hk:852;hn:504;hr:385;ht:509;hu:36;id:62;ie:353;il:972;in:91;io:246;iq:964;ir:98;is:354;it:39;ja:81;jm:1;jo:962;jp:81;ke:254;kg:996;kh:855;ki:686;km:269;kn:1;kp:850;kr:82;kw:965;ky:1;kz:7;la:856;lb:961;"
                + "lc:1;li:423;lk:94;lr:231;ls:266;lt:370;lu:352;lv:371;ly:218;ma:212;mc:377;md:373;me:382;mg:261;mh:692;mk:389;ml:223;mm:95;mn:976;mo:853;mp:1;mq:596;mr:222;ms:1;mt:356;mu:230;mv:960;mw:265;"
                + "mx:52;my:60;mz:258;na:264;nc:687;ne:227;ng:234;ni:505;nl:31;no:47;np:977;nr:674;nu:683;nz:64;om:968;pa:507;pe:51;pf:689;pg:675;ph:63;pk:92;pl:48;pm:508;pr:1;ps:970;pt:351;pw:680;py:595;qa:974;re:262;ro:40;rs:381;ru:7;rw:250;"
                + "sa:966;sb:677;sc:248;sd:249;se:46;sg:65;sh:290;si:386;sk:421;sl:232;sm:378;sn:221;so:252;sr:597;st:239;sv:503;sx:1;sy:963;sz:268;tc:1;td:235;tg:228;th:66;tj:992;tk:690;"
                + "tm:993;tn:216;to:676;tr:90;tt:1;tv:688;tw:886;tz:255;ua:380;ug:256;uk:44;us:1;uy:598;uz:998;va:379;vc:1;ve:58;vg:1;vi:1;vn:84;vu:678;wf:681;ws:685;xt:800;ye:967;za:27;zm:260;zw:263;";


        // look up the dialing code that follows "<country>:" in the table
        String phonecode=phonecodes.substring(phonecodes.indexOf(locale+":")+locale.length()+1,phonecodes.indexOf(";", phonecodes.indexOf(locale+":")+locale.length()));
        enterePhoneNumber="+"+phonecode;
        enterPhone.setText(enterePhoneNumber);
        CountryCode=enterePhoneNumber;
        // This caps how long the field can grow: the country code plus 10 digits. For
        // example, "+1" gives 12 characters and "+91" gives 13. Digit buttons stop
        // appending once this length is reached.
        phonenumlength=CountryCode.length()+10;
    }
    /**
     * Back is ignored on this screen. Leaving is only possible through registration or by
     * declining the terms.
     */
    @Override
    public void onBackPressed()
    {


    }
    /**
     * This only checks that an active network exists. It does not confirm that the server can be
     * reached, so registerUser can still fail and end in alert().
     */
    public boolean checkInternet() {
        ConnectivityManager connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check for network connections
        if (connec.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }

    }
    /**
     * Both phone and pin are set to the entered number. The blocking buffering dialog goes up
     * before the request starts, and the request runs on a separate thread to keep network I/O off
     * the UI thread.
     */
    public void registerUser(final String country,final String user){
        // pin is given the same value as the number.
        phone=user;
        pin=user;
        buffering();
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    final String signupresult=new ServiceHandler().makeServiceCall( "https://service.example/SpoofVoice_WebServices_Ver1/ValidateNumber?number="+URLEncoder.encode(user, "UTF-8") );

                    // Dialogs, session writes and activity starts must happen on the UI thread, so
                    // the response is handled here instead of on the worker thread.
                    runOnUiThread(new Runnable() { // start actions in UI thread
                        public void run()
                        {
                            try{
                                // The buffering dialog is cancelled before parsing. A malformed
                                // response then still dismisses it, and the JSONException shows
                                // the connection alert.
                                dialog3.cancel();
                                JSONObject jObject = new JSONObject(signupresult);
                                String signupstatus = jObject.getString("success");
                                // "success" is compared as a string. "true" stores the number and
                                // country and moves to ValidateNumber. "false" shows the
                                // invalid-number dialog. Any other value is treated as a server or
                                // connection failure.
                                if(signupstatus.equals("true")){
                                    // These session keys carry the pending number and country into
                                    // the next screen. Renaming them breaks that hand-off.
                                    session.setgreetingtype("tempnumber", user);
                                    session.setgreetingtype("selectedcountry",country);

                                    Intent obj=new Intent(RegistrationPage.this,ValidateNumber.class);
                                    startActivity(obj);


                                }
                                else if(signupstatus.equals("false")){
                                    customdialog3();
                                }
                                else{
                                    alert();
                                }




                            }
                            catch(JSONException e){
                                e.printStackTrace();
                                alert();

                            }
                        }

                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        };
        thread.start();



    }
    /**
     * This is shown when there is no active network, when the server reply has an unexpected
     * "success" value, and when the reply is not JSON or has no "success".
     */
    void alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Unable To Establish Connection with the Server, Make Sure you are Connected to Internet");
        builder.setNeutralButton("OK", null);
        Log.d("SPOOFCALLING", "Showing alert dialog: ");
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * This also writes "enablebackbutton" = "false" to the session before the request starts. It
     * shows a full-screen overlay sized to the display pixels captured in onCreate.
     */
    public void buffering() {
        session.setgreetingtype("enablebackbutton","false");
        // Creating a Dialog Object
        dialog3 = new Dialog(this,R.style.ransparent);
        dialog3.setContentView(R.layout.buffering);
        Window window = dialog3.getWindow();
        window.setLayout(screenwidth,screenheight);
        dialog3.show();
        // swallow all keys while the request is running
        dialog3.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

    }


    /**
     * This full-screen invalid-number dialog is used by the local length check and by a "false"
     * server reply. Tapping the OK layout closes it.
     */
    public void customdialog3(){
        final Dialog dialog = new Dialog(this,R.style.ransparent);
        dialog.setContentView(R.layout.customalertwhitebg);
        Window window = dialog.getWindow();
        window.setLayout(screenwidth,screenheight);
        TextView popuptext3=dialog.findViewById(R.id.popuptext3);
        popuptext3.setText("Please enter a valid phone number.");
        RelativeLayout layout=dialog.findViewById(R.id.popoklayout);
        TextView popuptext=dialog.findViewById(R.id.popuptext);
        dialog.show();
        layout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
    }




}
