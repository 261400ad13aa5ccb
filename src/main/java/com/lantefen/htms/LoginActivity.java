/*
 * Runs the sign-in screen, where three panels (login, forgot password, register) slide in and out
 * of one layout. onCreate either jumps straight to HtmsActivity when a non-zero login status
 * exists, or builds the form and wires every button to onClick. onClick checks the fields, shows
 * the shared progress dialog and starts a background task whose delegate is this activity; the
 * task's callback closes the dialog and, on success, saves status 2 and moves on. The inForgetView
 * and inSignupView flags, set when a panel opens, tell onAnimationEnd and onBackPressed which
 * panel to hide or slide back.
 */
package com.lantefen.htms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantefen.htms.asynctask.ForgotPasswordAsyncTask;
import com.lantefen.htms.asynctask.LoginAsynctask;
import com.lantefen.htms.asynctask.RegistrationAsynctask;
import com.lantefen.htms.interfaces.ForgotPasswordInterface;
import com.lantefen.htms.interfaces.LoginInterface;
import com.lantefen.htms.utility.AsyncTaskTools;
import com.lantefen.htms.utility.Networking;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginInterface, Animation.AnimationListener, ForgotPasswordInterface {

	private ImageView mBack_Imageview;
	/*
	 * Login View
	 */
	private RelativeLayout mLoginview_Relativelayout;
	private EditText mMailid_Edittext;
	private EditText mPassword_Edittext;
	private TextView mForget_Textview;
	private TextView mSkip_Textview;
	private Button mLogin_Button;
	private Button mCreateaccount_Button;
	/*
	 * Forgot Password View
	 */
	private LinearLayout mForgotview_Linearlayout;
	private EditText mForgot_Email_Edittext;
	private Button mSend_Button;
	/*
	 * Register View
	 */
	private LinearLayout mRegisterview_Linearlayout;
	private EditText mReg_Name_Edittext;
	private EditText mReg_Password_Edittext;
	private EditText mReg_Email_Edittext;
	private EditText mReg_Phone_Edittext;
	private Button mRegister_Button;
	/**
	 * True when the starting intent carries a SAVEINTENT extra, whatever its value; the form is
	 * then shown even for a logged-in user, and a success finishes without starting HtmsActivity.
	 */
	private boolean isSaveIntent = false;
	private LoginAsynctask loginTask;
	private RegistrationAsynctask registerTask;
	private ForgotPasswordAsyncTask forgotTask;

	private Animation animSlideLeftIn;
	private Animation animSlideLeftOut;
	private Animation animSlideRightIn;
	private Animation animSlideRightOut;

	private ProgressDialog dialog;

	/**
	 * Both start false; opening a panel sets one and clears the other, and going back leaves them
	 * as they are, which onAnimationEnd relies on to know which panel to hide.
	 */
	private boolean inForgetView = false;
	private boolean inSignupView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("SAVEINTENT")) {
				isSaveIntent = true;
			}
		}

		// When this branch runs no layout is set, so none of the view fields are assigned.
		if (!isSaveIntent && getLoginStatus() != 0) {
			Intent i = new Intent(this, HtmsActivity.class);
			startActivity(i);
			finish();
		} else {
			setContentView(R.layout.activity_login);
			mBack_Imageview = (ImageView) findViewById(R.id.back_imageview);

			mLoginview_Relativelayout = (RelativeLayout) findViewById(R.id.loginview_relativelayout);
			mMailid_Edittext = (EditText) findViewById(R.id.mailid_edittext);
			mPassword_Edittext = (EditText) findViewById(R.id.password_edittext);
			mForget_Textview = (TextView) findViewById(R.id.forget_textview);
			mSkip_Textview = (TextView) findViewById(R.id.skip_textview);
			mLogin_Button = (Button) findViewById(R.id.login_button);
			mCreateaccount_Button = (Button) findViewById(R.id.createaccount_button);

			mForgotview_Linearlayout = (LinearLayout) findViewById(R.id.forgotview_linearlayout);
			mForgot_Email_Edittext = (EditText) findViewById(R.id.forgot_email_edittext);
			mSend_Button = (Button) findViewById(R.id.send_button);

			mReg_Name_Edittext = (EditText) findViewById(R.id.reg_name_edittext);
			mReg_Password_Edittext = (EditText) findViewById(R.id.reg_password_edittext);
			mReg_Email_Edittext = (EditText) findViewById(R.id.reg_email_edittext);
			mReg_Phone_Edittext = (EditText) findViewById(R.id.reg_phone_edittext);
			mRegister_Button = (Button) findViewById(R.id.register_button);
			mRegisterview_Linearlayout = (LinearLayout) findViewById(R.id.registerview_linearlayout);

			// One dialog serves all three tasks; each result callback cancels it and onDestroy
			// dismisses it.
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(R.string.please_wait));

			/*
			 * Setting the onClick Listener to View Elements
			 */
			mBack_Imageview.setOnClickListener(this);
			mForget_Textview.setOnClickListener(this);
			mSkip_Textview.setOnClickListener(this);
			mLogin_Button.setOnClickListener(this);
			mCreateaccount_Button.setOnClickListener(this);
			mRegister_Button.setOnClickListener(this);
			mSend_Button.setOnClickListener(this);

			animSlideLeftOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
			animSlideRightIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);

			animSlideLeftIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
			animSlideRightOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);

			// All four animations report to this activity; onAnimationEnd tells them apart by
			// reference.
			animSlideLeftOut.setAnimationListener(this);
			animSlideRightIn.setAnimationListener(this);

			animSlideLeftIn.setAnimationListener(this);
			animSlideRightOut.setAnimationListener(this);

			/*
			 * Underling the forget password & skip text using spannable
			 */
			String forgetdata = getResources().getString(R.string.forget);
			SpannableString forgetContent = new SpannableString(forgetdata);
			forgetContent.setSpan(new UnderlineSpan(), 0, forgetdata.length(), 0);
			mForget_Textview.setText(forgetContent);

			String skipdata = getResources().getString(R.string.skip);
			SpannableString skipContent = new SpannableString(skipdata);
			skipContent.setSpan(new UnderlineSpan(), 0, skipdata.length(), 0);
			mSkip_Textview.setText(skipContent);
		}

	}

	/**
	 * Values written here are 1 when the user skips and 2 after a successful login or
	 * registration; apply stores them without waiting for the disk write.
	 */
	private void saveLoginStatus(int value) {
		SharedPreferences prefs = getSharedPreferences("LOGINSTATUS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("status", value);
		editor.apply();
	}

	private void displayHtmsActivity() {
		// With SAVEINTENT the activity only finishes, returning to whichever screen started it.
		if (!isSaveIntent) {
			Intent i = new Intent(this, HtmsActivity.class);
			startActivity(i);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_imageview:
			onBackPressed();
			break;

		case R.id.login_button:
			String email = mMailid_Edittext.getText().toString();
			String password = mPassword_Edittext.getText().toString();

			// Only empty text is rejected, so text made only of spaces passes; email is checked
			// before password, so one alert is shown at a time.
			if (email.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_email));
			} else if (password.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_password));
			} else {
				if (Networking.isNetworkAvailable(this)) {
					dialog.show();
					loginTask = new LoginAsynctask(this);
					// The delegate routes the task's outcome to onLoginPostExecute.
					loginTask.delegate = this;
					AsyncTaskTools.execute(loginTask, new String[] { email, password });
				} else {
					showDialog_singlebutton(getResources().getString(R.string.no_network));
				}
			}

			break;

		case R.id.forget_textview:
			// The flags are set before the animation starts so that onAnimationEnd sees the new
			// panel.
			inForgetView = true;
			inSignupView = false;
			// The forgot panel is made visible first so it can slide in; the login panel is hidden
			// only when its slide-out ends.
			mForgotview_Linearlayout.setVisibility(View.VISIBLE);
			mLoginview_Relativelayout.startAnimation(animSlideLeftOut);
			mForgotview_Linearlayout.startAnimation(animSlideRightIn);
			break;

		case R.id.skip_textview:
			// Skipping records status 1 and leaves without contacting the server.
			saveLoginStatus(1);
			displayHtmsActivity();
			break;

		case R.id.createaccount_button:
			inForgetView = false;
			inSignupView = true;
			mRegisterview_Linearlayout.setVisibility(View.VISIBLE);
			mLoginview_Relativelayout.startAnimation(animSlideLeftOut);
			mRegisterview_Linearlayout.startAnimation(animSlideRightIn);
			break;

		case R.id.send_button:
			String forgot_email = mForgot_Email_Edittext.getText().toString();
			if (forgot_email.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_email));
			} else {
				if (Networking.isNetworkAvailable(this)) {
					dialog.show();
					forgotTask = new ForgotPasswordAsyncTask();
					forgotTask.delegate = this;
					AsyncTaskTools.execute(forgotTask, new String[] { forgot_email });
				} else {
					showDialog_singlebutton(getResources().getString(R.string.no_network));
				}
			}
			break;

		case R.id.register_button:
			String reg_name = mReg_Name_Edittext.getText().toString();
			String reg_password = mReg_Password_Edittext.getText().toString();
			String reg_email = mReg_Email_Edittext.getText().toString();
			String reg_phone = mReg_Phone_Edittext.getText().toString();
			// Name, password and email are required in that order; the phone may be empty and is
			// passed as an empty string.
			if (reg_name.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_name));
			} else if (reg_password.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_password));
			} else if (reg_email.equals("")) {
				showDialog_singlebutton(getResources().getString(R.string.alert_enter_email));
			} else {
				if (Networking.isNetworkAvailable(this)) {
					dialog.show();
					registerTask = new RegistrationAsynctask(this);
					registerTask.delegate = this;
					AsyncTaskTools.execute(registerTask, new String[] { reg_name, reg_password, reg_email, reg_phone });
				} else {
					showDialog_singlebutton(getResources().getString(R.string.no_network));
				}
			}
			break;
		}

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Example: after the forgot link, animSlideLeftOut ends with inForgetView true, hiding the
		// login panel and showing the back arrow; after back, animSlideLeftIn ends and hides the
		// forgot panel. The ends of the right-side animations match no branch and change nothing.
		if (animation == animSlideLeftOut && inForgetView) {
			mLoginview_Relativelayout.setVisibility(View.GONE);
			mBack_Imageview.setVisibility(View.VISIBLE);
		} else if (animation == animSlideLeftOut && inSignupView) {
			mLoginview_Relativelayout.setVisibility(View.GONE);
			mBack_Imageview.setVisibility(View.VISIBLE);
		} else if (animation == animSlideLeftIn && inForgetView) {
			mForgotview_Linearlayout.setVisibility(View.GONE);
			mBack_Imageview.setVisibility(View.GONE);
		} else if (animation == animSlideLeftIn && inSignupView) {
			mRegisterview_Linearlayout.setVisibility(View.GONE);
			mBack_Imageview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoginPostExecute(boolean result) {
		dialog.cancel();
		if (result) {
			saveLoginStatus(2);
			displayHtmsActivity();
		} else {
			// On failure the login panel stays open with the typed values kept.
			showDialog_singlebutton(getResources().getString(R.string.alert_enter_valid_details));
		}
	}

	@Override
	public void onRegisterPostExecute(boolean result) {
		dialog.cancel();
		if (result) {
			saveLoginStatus(2);
			displayHtmsActivity();
		} else {
			// Any failed registration shows the same alert.
			showDialog_singlebutton(getResources().getString(R.string.alert_user_exists));
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Focus is read before the touch is dispatched, so the check below applies only if an
		// EditText was focused when the touch began.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns screen coordinates into the field's parent coordinates: with the field on
			// screen at x=50 and left=20, a touch at rawX=40 gives x=10, left of the field.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Only a finger lift outside the focused field hides the keyboard; touches inside it
			// leave the keyboard open.
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	public void onForgotPasswordExecute(String result) {
		dialog.cancel();
		// A non-empty result is shown as returned; an empty one counts as failure.
		if (!result.equals("")) {
			showDialog_singlebutton(result);
		} else {
			showDialog_singlebutton(getResources().getString(R.string.alert_enter_valid_email));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task that was never started is still null, so cancel throws and the empty catch skips
		// it; each task has its own try so one failure does not stop the rest.
		try {
			loginTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			registerTask.cancel(true);
		} catch (Exception e) {

		}
		try {
			forgotTask.cancel(true);
		} catch (Exception e) {

		}
		// A cancelled task no longer closes the dialog
		try {
			dialog.dismiss();
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		// A hidden login panel means the forgot or register panel is showing; inForgetView chooses
		// which one slides out.
		if (mLoginview_Relativelayout.getVisibility() == View.GONE) {
			if (inForgetView) {
				mForgotview_Linearlayout.startAnimation(animSlideRightOut);
			} else {
				mRegisterview_Linearlayout.startAnimation(animSlideRightOut);
			}
			// The login panel is made visible before it slides in; the other panel is set to GONE
			// in onAnimationEnd.
			mLoginview_Relativelayout.setVisibility(View.VISIBLE);
			mLoginview_Relativelayout.startAnimation(animSlideLeftIn);

		} else {
			finish();
		}
	}
}
