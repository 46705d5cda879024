/*
 * Runs the screen where a user taps a five-digit verification code on an image keypad and submits
 * it to a web service to finish signing up. Digit clicks build the enteredCode string and mirror
 * it into the text field. The continue button sends the code only when it is exactly five
 * characters long. Submitting shows a blocking full-screen buffering dialog, runs the request on a
 * new thread, and then returns to the UI thread to parse the JSON reply. On success it stores the
 * balance, a verified flag, the call history and a login session through SessionManager, then
 * opens SpoofCaller; other replies show a toast or an alert.
 */
package us.dralania.worknumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.dralania.worknumber.util.ServiceHandler;

/**
 * Nearly all state is plain fields shared by the keypad listeners and the reply handler, all of
 * which run on the UI thread; only the request thread also reads session.
 */
public class ValidateNumber extends Activity {
	ImageView makecall,womenView,noneView,menView,one,two,three,four,five,six,seven,eight,nine,zero,star,wrong,calleridcontactsbtn,spoofcalleridcontactsbtn,headerlogo,headerimage;
	EditText enterPhone,callerid,backgroundtext,spoofcallerid;
	TextView continuButton,textView1;
	/**
	 * dialog3 is the buffering dialog built in buffering(); the reply handler in registerUser
	 * cancels it, so buffering() has to run before the request thread starts.
	 */
	Dialog mmsdialog,dialog3;
	/**
	 * phone and pin first take the typed code in registerUser and are then overwritten with the
	 * server's username before the login session is created.
	 */
	public String token1="",phone="",pin="",locale="",calleridnum="",spoofcalleridnum="",backgroundselected="",voiceselected="",balance="";
	/**
	 * Screen size in pixels, read once in onCreate and used to stretch both custom dialogs to full
	 * screen.
	 */
	int  phonenumlength,screenwidth, screenheight;
	/**
	 * enteredCode holds the verification code typed on the keypad.
	 */
	public String enteredCode="",CountryCode="";
	/**
	 * Key-value store used for the pending number, selected country, balance, verified flags, call
	 * history and the login session.
	 */
	SessionManager session;
	public static final int RequestPermissionCode  = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_number);
		session = new SessionManager(getApplicationContext());
		DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		screenwidth = displayMetrics.widthPixels;
		screenheight = displayMetrics.heightPixels;
		// Color the status bar on Android 5.x to 7.x
		if (Build.VERSION.RELEASE.startsWith("5.") || Build.VERSION.RELEASE.startsWith("6.") || Build.VERSION.RELEASE.startsWith("7.")) {

				// The check compares the release string, so releases outside 5.x to 7.x leave the
				// status bar as the theme sets it.
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.bluelight));
			}
			// One try covers all view setup, so an exception stops the wiring at that point and
			// later buttons get no listeners; the error is only printed.
			try {

				textView1 = findViewById(R.id.textView1);

				textView1.setText("Enter Verification Code");
				headerlogo = findViewById(R.id.headerlogo);
				one = findViewById(R.id.one);
				two = findViewById(R.id.two);
				three = findViewById(R.id.three);
				four = findViewById(R.id.four);
				five = findViewById(R.id.five);
				six = findViewById(R.id.six);
				seven = findViewById(R.id.seven);
				eight = findViewById(R.id.eight);
				nine = findViewById(R.id.nine);
				star = findViewById(R.id.star);
				zero = findViewById(R.id.zero);
				wrong = findViewById(R.id.wrong);
				continuButton = findViewById(R.id.continueButton);
				enterPhone = findViewById(R.id.enterPhone);
				enterPhone.setText("");
				// Converts dp to pixels and rounds to nearest: at density 2.0, 45 dp gives 45 *
				// 2.0 + 0.5 = 90.5, truncated to 90 px; at 1.5, 55 dp gives 83.0, truncated to 83
				// px.
				final float scale = getResources().getDisplayMetrics().density;
				continuButton.getLayoutParams().height = (int) (45 * scale + 0.5f);
				headerlogo.getLayoutParams().height = (int) (75 * scale + 0.5f);
				one.getLayoutParams().height = (int) (55 * scale + 0.5f);
				one.getLayoutParams().width = (int) (55 * scale + 0.5f);
				two.getLayoutParams().height = (int) (55 * scale + 0.5f);
				two.getLayoutParams().width = (int) (55 * scale + 0.5f);
				three.getLayoutParams().height = (int) (55 * scale + 0.5f);
				three.getLayoutParams().width = (int) (55 * scale + 0.5f);
				four.getLayoutParams().height = (int) (55 * scale + 0.5f);
				four.getLayoutParams().width = (int) (55 * scale + 0.5f);
				five.getLayoutParams().height = (int) (55 * scale + 0.5f);
				five.getLayoutParams().width = (int) (55 * scale + 0.5f);
				six.getLayoutParams().height = (int) (55 * scale + 0.5f);
				six.getLayoutParams().width = (int) (55 * scale + 0.5f);
				seven.getLayoutParams().height = (int) (55 * scale + 0.5f);
				seven.getLayoutParams().width = (int) (55 * scale + 0.5f);
				eight.getLayoutParams().height = (int) (55 * scale + 0.5f);
				eight.getLayoutParams().width = (int) (55 * scale + 0.5f);
				nine.getLayoutParams().height = (int) (55 * scale + 0.5f);
				nine.getLayoutParams().width = (int) (55 * scale + 0.5f);
				zero.getLayoutParams().height = (int) (55 * scale + 0.5f);
				zero.getLayoutParams().width = (int) (55 * scale + 0.5f);
				star.getLayoutParams().height = (int) (55 * scale + 0.5f);
				star.getLayoutParams().width = (int) (55 * scale + 0.5f);
				// Pressed-state feedback: ACTION_DOWN shows the inverted image and ACTION_UP
				// restores the normal one. Returning false leaves the event unconsumed, so the
				// click listener below still fires and appends the digit.
				one.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							one.setImageResource(R.drawable.oneinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							one.setImageResource(R.drawable.onenorm);
						}
						return false;
					}
				});
				two.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							two.setImageResource(R.drawable.twoinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							two.setImageResource(R.drawable.twonorm);
						}
						return false;
					}
				});
				three.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							three.setImageResource(R.drawable.threeinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							three.setImageResource(R.drawable.threenorm);
						}
						return false;
					}
				});
				four.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							four.setImageResource(R.drawable.fourinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							four.setImageResource(R.drawable.fournorm);
						}
						return false;
					}
				});
				five.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							five.setImageResource(R.drawable.fiveinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							five.setImageResource(R.drawable.fivenorm);
						}
						return false;
					}
				});
				six.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							six.setImageResource(R.drawable.sixinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							six.setImageResource(R.drawable.sixnowm);
						}
						return false;
					}
				});
				seven.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							seven.setImageResource(R.drawable.seveninv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							seven.setImageResource(R.drawable.sevennorm);
						}
						return false;
					}
				});
				eight.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							eight.setImageResource(R.drawable.eightinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							eight.setImageResource(R.drawable.eightnorm);
						}
						return false;
					}
				});
				nine.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							nine.setImageResource(R.drawable.nineinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							nine.setImageResource(R.drawable.ninenorm);
						}
						return false;
					}
				});
				star.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							star.setImageResource(R.drawable.starinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							star.setImageResource(R.drawable.starnorm);
						}
						return false;
					}
				});
				zero.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							zero.setImageResource(R.drawable.zeroinv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							zero.setImageResource(R.drawable.zeronorm);
						}
						return false;
					}
				});
				wrong.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							wrong.setImageResource(R.drawable.wronginv);
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							wrong.setImageResource(R.drawable.wrongnorm);
						}
						return false;
					}
				});
				one.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The keypad builds enteredCode and then copies it into the field.
						// The continue button reads this string, not the EditText, so it is the
						// value that gets sent.
						enteredCode = enteredCode + "1";
						enterPhone.setText(enteredCode);
					}
				});
				two.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "2";
						enterPhone.setText(enteredCode);
					}
				});
				three.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "3";
						enterPhone.setText(enteredCode);
					}
				});
				four.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "4";
						enterPhone.setText(enteredCode);
					}
				});
				five.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "5";
						enterPhone.setText(enteredCode);
					}
				});
				six.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "6";
						enterPhone.setText(enteredCode);
					}
				});
				seven.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "7";
						enterPhone.setText(enteredCode);
					}
				});
				eight.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "8";
						enterPhone.setText(enteredCode);
					}
				});
				nine.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "9";
						enterPhone.setText(enteredCode);
					}
				});
				// The star key only gets press feedback; its click adds nothing to the code.
				star.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

					}

				});

				zero.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						enteredCode = enteredCode + "0";
						enterPhone.setText(enteredCode);
					}
				});
				// Deletes the last character, so "123" becomes "12". On an empty code substring(0,
				// -1) throws StringIndexOutOfBoundsException, which the catch prints, leaving the
				// code and the field unchanged.
				wrong.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							System.out.println(enteredCode);
							enteredCode = enteredCode.substring(0,
									enteredCode.length() - 1);
							System.out.println(enteredCode);
							enterPhone.setText(enteredCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// A long press replaces the whole code with CountryCode. Returning true consumes
				// the long click, so the short-click delete does not also run.
				wrong.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						enteredCode = CountryCode;
						enterPhone.setText(CountryCode);
						return true;
					}
				});

				continuButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Only a code of exactly five characters is submitted: "12345" goes to
						// registerUser, while "1234" or "123456" opens customdialog3 instead.
						if (enteredCode.length() == 5)
							registerUser(enteredCode.trim());
						else customdialog3();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	/**
	 * Sends the typed code together with the pending number from session key tempnumber, the
	 * selected country and the Firebase instance token. The reply is applied on the UI thread.
	 */
	public void registerUser(final String verificationcode) {

		// The buffering dialog must exist before the thread starts, because the reply handler
		// cancels dialog3.
		buffering();
		phone = verificationcode;
		pin=verificationcode;

			// The token is read on the UI thread before the request thread starts; a null token
			// would be concatenated as the text "null".
			final String deviceid = FirebaseInstanceId.getInstance().getToken();
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						final ServiceHandler sh = new ServiceHandler();
						// makeServiceCall blocks, so it runs on this thread rather than the UI
						// thread. The number passes through URLEncoder so characters such as + or
						// spaces survive the query string; the other values are appended directly.
						final String signupresult =sh.makeServiceCall("https://voiceapp.example/SpoofVoice_WebServices_Ver1/ValidateVerificationCode?number="+URLEncoder.encode(session.GetGreetingType("tempnumber"), "UTF-8")+"&randomnumber="+verificationcode+"&country="+session.GetGreetingType("selectedcountry")+"&deviceid="+deviceid);
 				 // Dialogs, toasts and startActivity need the UI thread, so the reply is handled
 				 // in a posted Runnable.
 				 ValidateNumber.this.runOnUiThread(new Runnable() {
							public void run() {

								try {
									// Cancelled first, so the blocking dialog closes whatever the
									// reply holds.
									dialog3.cancel();
									final JSONObject o=new JSONObject(signupresult);
									// getString throws JSONException if success is absent, which
									// ends in the alert below; success is compared as the text
									// "true" or "false".
									String signstatus=o.getString("success");

									if (signstatus.equals("true")) {
										try {
											// Each edit() is committed separately. An error here
											// is printed and does not stop the login steps that
											// follow.
											final SharedPreferences savestartpinfo = getSharedPreferences("", MODE_PRIVATE);
											savestartpinfo.edit().putString("review", "signup").commit();
											savestartpinfo.edit().putString("balance", o.getString("balance")).commit();
										} catch (Exception e) {
											e.printStackTrace();
										}
										// balance is read again outside the inner try, so a
										// missing balance still reaches the alert through the
										// outer catch, after review has already been saved.
										session.setgreetingtype("balance", o.getString("balance"));
										phone=o.getString("username");
										pin=o.getString("username");
										// Marks this number verified under a key made of its
										// digits plus "verified"; for example, tempnumber "+1
										// (555) 010-2000" gives the key "15550102000verified".
										session.setgreetingtype(session.GetGreetingType("tempnumber").replaceAll("[^0-9]+", "")+"verified", "true");
										session.setgreetingtype("spverifycustomer", o.getString("spverifycustomer"));
										try{
											// Stores the server's call history in reverse order,
											// so [a, b, c] becomes [c, b, a], wrapped as
											// {"callhistory":[...]}. If callhistory is missing or
											// not an array, nothing is stored and login still
											// continues.
											JSONArray spoofcallhistoryreverse=new JSONArray();
											JSONArray callhistoryjson = o.getJSONArray("callhistory");
											if(callhistoryjson.length()>0){
												for( int ii=callhistoryjson.length()-1; ii>=0; ii--){
													spoofcallhistoryreverse.put(callhistoryjson.getJSONObject(ii));
												}}
											session.setgreetingtype("callhistory", "{\"callhistory\":"+spoofcallhistoryreverse+"}");
										}catch (JSONException e) {
											e.printStackTrace();
										}
										// phone and pin both hold the server's username at this
										// point, and the country comes from the same session key
										// that was sent in the request.
										session.createLoginSession2(phone, pin, session.GetGreetingType("selectedcountry"), "");
										// The next screen is started without finish(), so this
										// activity stays on the back stack.
										Intent intent = new Intent(ValidateNumber.this, SpoofCaller.class);
										startActivity(intent);


									}

									else if(signstatus.equals("false"))
										Toast.makeText(getApplicationContext(),"No Response", Toast.LENGTH_LONG).show();
									else
										alert();
								} catch (JSONException e) {
									// Reached when the reply is not JSON or lacks a field read
									// above; dialog3 has already been cancelled by then.
									e.printStackTrace();
									alert();
								}
							}
 						});
					} catch (Exception e) {
						// Errors from building the URL or from the request are only printed. No UI
						// runnable is posted on this path, so dialog3 is not cancelled.
						e.printStackTrace();
					}
				}
			};
			t.start();

	}

	/**
	 * Shown when the "success" value is neither "true" nor "false", and when the reply is not
	 * JSON or lacks a field that it reads.
	 */
	void alert() {
		// The neutral button has no listener, so tapping OK only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Unable To Establish Connection with the Server, Make Sure you are Connected to Internet");
		builder.setNeutralButton("OK", null);
		Log.d("SPOOFCALLING", "Showing alert dialog: ");
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Full-screen message dialog shown when the code is not five characters long. Its text is not
	 * set here, and tapping popoklayout cancels it.
	 */
	public void customdialog3() {
		final Dialog dialog = new Dialog(this,R.style.ransparent);
		dialog.setContentView(R.layout.customalertwhitebg);

		dialog.getWindow().setLayout(screenwidth, screenheight);

		final RelativeLayout popoklayout=dialog.findViewById(R.id.popoklayout);
		final TextView popuptext=dialog.findViewById(R.id.popuptext);

		dialog.show();
		popoklayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});
	}

	/**
	 * Shows a full-screen dialog that swallows every key and stores enablebackbutton as false in
	 * the session. dialog3 is replaced on each call, so a reply cancels only the latest dialog.
	 */
	public void buffering() {
		session.setgreetingtype("enablebackbutton", "false");
		dialog3 = new Dialog(this, R.style.ransparent);

		dialog3.setContentView(R.layout.buffering);
		// Sized to the pixel dimensions read in onCreate, so the dialog covers the whole screen.
		dialog3.getWindow().setLayout(screenwidth, screenheight);


		dialog3.show();

		// Swallow every key, back included, while the request runs
		dialog3.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
				return true;
			}
		});

	}
}
