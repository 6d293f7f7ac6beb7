/*
 * Runs the sign-up screen shown through the SampleSignupActivity base. The user enters a nickname
 * and an optional recommender, may toggle a posting agreement, and confirms. Confirm checks
 * lengths locally, then DoCheckUserInfo asks the server whether the names are acceptable. If they
 * are, onClickSignup calls UserManagement.requestSignup with the names as properties. Its success
 * callback stores the user ID and starts DoRegisterLoginInfo, which registers the ID and names
 * with the server and then opens MainActivity. The nickName, recommend and kakao_userId fields
 * carry values across these asynchronous steps, so each step depends on the one before having set
 * them.
 */
package com.meldefen.giftcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.IgawCommon;
import com.kakao.APIErrorResult;
import com.kakao.SignupResponseCallback;
import com.kakao.UserManagement;
import com.kakao.helper.Logger;
import com.kakao.template.loginbase.SampleSignupActivity;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;

import java.util.HashMap;

public class SignupActivity extends SampleSignupActivity {

	/**
	 * Property keys for the sign-up request that getProperties builds.
	 */
	private static final String NICKNAME_KEY = "brx_nickname";
	private static final String RECOMMEND_KEY = "brx_recommend";
	
	/**
	 * Passed to DataManager.setKasPosting when the agreement toggle is on at confirm time.
	 */
	final int KAKAOSTORY_POSTING = 1;
	long kakao_userId;
	String nickName;
	String recommend;
	
	final int AGREEMENT_FOR_KAKAOSTORY = 3;
	
	/**
	 * Flipped by btnSignupCheck3 and read only once confirm passes validation.
	 */
	boolean isAgreement3 = false;
	
	TextView textSignupTitle;
	TextView textSignupNickname;
	TextView textSignupRecommend;
	TextView textSignupRecommendGuide;
	TextView textSignupAgreement3;
	TextView textSignupAgreement3Sub;
	EditText editTextNickname;
	EditText editTextRecommend;
	Button btnSignupCheck3;
	Button btnSignupConfirm;
	

	@Override
	protected void redirectLoginActivity() {
		// SINGLE_TOP with CLEAR_TOP reuses an existing LoginActivity in the task and removes the
		// activities above it, and finish() also removes this screen.
		final Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void redirectMainActivity() {
		final Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starting and ending the session in onResume and onPause makes each visible period of the
		// screen one session.
		IgawCommon.startSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	
	@Override
	protected void showSignup() {
		setContentView(R.layout.activity_signup);
		
		kakao_userId = 0;
		nickName = "";
		recommend = "";
		
        initView();
        setBtnClickListener();
	}
	
	private void initView() {
		textSignupTitle = (TextView) findViewById(R.id.textSignupTitle);
		textSignupNickname = (TextView) findViewById(R.id.textSignupNickname);
		textSignupRecommend = (TextView) findViewById(R.id.textSignupRecommend);
		textSignupRecommendGuide = (TextView) findViewById(R.id.textSignupRecommendGuide);
		textSignupAgreement3 = (TextView) findViewById(R.id.textSignupAgreement3);
		textSignupAgreement3Sub = (TextView) findViewById(R.id.textSignupAgreement3Sub);
		editTextNickname = (EditText) findViewById(R.id.editTextNickname);
		editTextRecommend = (EditText) findViewById(R.id.editTextRecommend);
		btnSignupCheck3 = (Button) findViewById(R.id.btnSignupCheck3);
		btnSignupConfirm = (Button) findViewById(R.id.btnSignupConfirm);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/NotoSans-Regular.ttf");

		textSignupTitle.setTypeface(typeface);
		textSignupNickname.setTypeface(typeface);
		textSignupRecommend.setTypeface(typeface);
		textSignupRecommendGuide.setTypeface(typeface);
		textSignupAgreement3.setTypeface(typeface);
		textSignupAgreement3Sub.setTypeface(typeface);
		editTextNickname.setTypeface(typeface);
		editTextRecommend.setTypeface(typeface);
		btnSignupConfirm.setTypeface(typeface);
	}
	
	private void setBtnClickListener() {
		btnSignupConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed values go into fields because the background tasks read them later.
				nickName = editTextNickname.getText().toString().trim();
				recommend = editTextRecommend.getText().toString().trim();
				
				// The checks run in order and stop at the first failure. The nickname must be 3 to
				// 10 characters after trimming. The recommender may be empty, otherwise it must
				// also be 3 to 10. The two must differ. For example "ab" fails the first check,
				// "abc" with an empty recommender passes all three, and "abc" with "abc" fails the
				// last.
				if (nickName.length() < 3 || nickName.length() > 10) {
					UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_nickname_error), getString(R.string.login_msg_err_nickname_length), false);
				} else if (recommend.length() != 0 && (recommend.length() < 3 || recommend.length() > 10)) {
					UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_recommend_error), getString(R.string.login_msg_err_recommend_length), false);
				} else if (nickName.contentEquals(recommend)) {
					UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.app_name), getString(R.string.login_msg_err_nickname_recommend_same), false);
				} else {
					
					// The agreement is recorded before the server check, so it is kept even if the
					// check or the sign-up later fails.
					if (isAgreement3) {
						DataManager.getInstance().setContext(SignupActivity.this);
						DataManager.getInstance().setKasPosting(KAKAOSTORY_POSTING);
					}
					new DoCheckUserInfo().execute();
				}
			}
		});

		btnSignupCheck3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button background is the toggle's only visible state, so it changes together
				// with the flag.
				isAgreement3 = !isAgreement3;
				if (isAgreement3)
					btnSignupCheck3.setBackgroundResource(R.drawable.signup_selected);
				else
					btnSignupCheck3.setBackgroundResource(R.drawable.signup_deselected);
			}
		});
	}
	

    /**
     * Reads the two fields again and adds a key only for non-empty text. An empty recommender
     * therefore sends no brx_recommend entry.
     */
    HashMap<String, String> getProperties() {
		String nickNameValue = editTextNickname.getText().toString().trim();
		String recommendValue = editTextRecommend.getText().toString().trim();
        final HashMap<String, String> properties = new HashMap<String, String>();

        if (nickNameValue.length() > 0)
        	properties.put(NICKNAME_KEY, nickNameValue);
        if (recommendValue.length() > 0)
        	properties.put(RECOMMEND_KEY, recommendValue);

        return properties;
    }
    
    private void onClickSignup(HashMap<String, String> properties) {
        // Only onSuccess moves the flow on. A closed session goes back to login, and any other
        // failure is logged and shown as a toast, leaving the screen open for another try.
        UserManagement.requestSignup(new SignupResponseCallback() {
            @Override
            protected void onSuccess(long userId) {
            	// Kept in a field so DoRegisterLoginInfo can send it as a string; for example
            	// 12345 becomes "12345".
            	kakao_userId = userId;
            	new DoRegisterLoginInfo().execute();
            }

            @Override
            protected void onSessionClosedFailure(APIErrorResult errorResult) {
                redirectLoginActivity();
            }

            @Override
            protected void onFailure(APIErrorResult errorResult) {
                final String message = "failed to sign up. msg=" + errorResult;
                Logger.getInstance().d(message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }, properties);
    }
    
	/**
	 * The dialog's only button closes it and then finishes the activity, so any server or network
	 * error shown here ends the sign-up screen.
	 */
	public void showNetErrDialog(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
		alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		alert.setTitle(R.string.app_name);
		alert.setMessage(msg);
		alert.show();
	}
    
	
	/****************************************************************************************
	 * 네트워크 작업
	 ****************************************************************************************/
	private class DoCheckUserInfo extends AsyncTask<String, Integer, Long> {
		private NetworkResult ntwk_result = new NetworkResult();
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
 
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
 
		@Override
		protected Long doInBackground(String... strData) {
			// Sends the trimmed values checked by the confirm handler.
			ntwk_result = NetworkManager.getInstance().checkUserInfo(nickName, recommend);
			return 0L;
		}
 
		@Override
		protected void onPostExecute(Long longData) {
			// A non-success code, or a message other than METHOD_SUCCESS, closes the screen
			// through showNetErrDialog. Otherwise the shared ServiceManager flag check_user_info
			// decides whether sign-up goes ahead.
			if (NetworkManager.ERR_SUCCESS == ntwk_result.getCodeToInt()) {
				if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
					showNetErrDialog(ntwk_result.network_result_msg);
				} else {
					if (ServiceManager.getInstance().check_user_info) {
						onClickSignup(getProperties());
					} else {
						// Refusals are matched by text. fail_nickname and fail_recommend each get
						// their own alert, and any other value shows nothing and leaves the screen
						// waiting for input.
						String msg = ServiceManager.getInstance().check_user_info_msg;
						if (msg.contentEquals("fail_nickname"))
							UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_nickname_error), getString(R.string.login_msg_err_duplicate_nickname), false);
						if (msg.contentEquals("fail_recommend"))
							UtilManager.getInstance().showAlertDialog(SignupActivity.this, getString(R.string.login_recommend_error), getString(R.string.login_msg_err_no_recommend), false);
					}
				}
			} else {
				showNetErrDialog(getString(R.string.msg_app_error_network));
			}
		}
 	}
	
	private class DoRegisterLoginInfo extends AsyncTask<String, Integer, Long> {
		private NetworkResult ntwk_result = new NetworkResult();
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
 
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
 
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
 
		@Override
		protected Long doInBackground(String... strData) {
			// Needs kakao_userId from the sign-up success callback, which is the only place this
			// task is started.
			ntwk_result = NetworkManager.getInstance().registerUserInfo(String.valueOf(kakao_userId), nickName, recommend);
			return 0L;
		}
 
		@Override
		protected void onPostExecute(Long longData) {
			if (NetworkManager.ERR_SUCCESS == ntwk_result.getCodeToInt()) {
				if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
					showNetErrDialog(ntwk_result.network_result_msg);
				} else {
					redirectMainActivity(); // redirect to main activity after sign up
				}
			} else {
				showNetErrDialog(getString(R.string.msg_app_error_network));
			}
		}
 	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back asks before leaving: Yes finishes the activity, No only closes the dialog.
				// Returning true stops the default back handling.
				AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);
				alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
	                }
	            });
	        
				alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which){
	                	dialog.dismiss();     
	                }
	            });
	            
				alert.setTitle(R.string.app_name);
				alert.setMessage(R.string.exit_app);
				alert.show();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
