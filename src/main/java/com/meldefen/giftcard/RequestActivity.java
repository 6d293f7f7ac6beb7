/*
 * Collects the user's messenger ID for an item request, confirms it in a dialog, and sends the
 * request to the server in the background. The item title and name come in as ITEM_TITLE and
 * ITEM_NAME extras in onCreate. They are kept in fields that DoReqItemTask later passes to
 * NetworkManager.requestItem along with the entered ID. The ID is saved in DataManager when
 * confirmed and filled in again on the next open. Success finishes with RESULT_OK, cancel and back
 * return RESULT_CANCELED, and errors leave the popup open behind an alert.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.UtilManager;

public class RequestActivity extends Activity {

	Button btnRequestConfirm;
	Button btnRequestCancel;
	TextView textRequestTitle;
	TextView textRequestKakaoID;
	TextView textRequestGuide1;
	TextView textRequestGuide2;
	TextView textRequestWarning;
	EditText editTextKakaoID;

	/**
	 * Set from the launching intent in onCreate and read only by DoReqItemTask when it builds the
	 * request.
	 */
	String item_title = "";
	String item_name = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_request);

		Intent intent = getIntent();
		item_title = intent.getStringExtra("ITEM_TITLE");
		item_name = intent.getStringExtra("ITEM_NAME");
		
        initView();
        setBtnClickListener();

        // Fills the field with the ID saved by an earlier confirmed request; this is skipped when
        // the saved ID is empty.
        if (DataManager.getInstance().getKakaoId().length() > 0)
        	editTextKakaoID.setText(DataManager.getInstance().getKakaoId());
	}
	
	@Override
	public void finish() {
		super.finish();
	    overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		btnRequestConfirm = (Button) findViewById(R.id.btnRequestConfirm);
		btnRequestCancel = (Button) findViewById(R.id.btnRequestCancel);
		textRequestTitle = (TextView) findViewById(R.id.textRequestTitle);
		textRequestKakaoID = (TextView) findViewById(R.id.textRequestKakaoID);
		textRequestGuide1 = (TextView) findViewById(R.id.textRequestGuide1);
		textRequestGuide2 = (TextView) findViewById(R.id.textRequestGuide2);
		textRequestWarning = (TextView) findViewById(R.id.textRequestWarning);
		editTextKakaoID = (EditText) findViewById(R.id.editTextKakaoID);
		
		Typeface boldTypeface = Typeface.createFromAsset(getAssets(),"fonts/bm_jua.ttf");

		btnRequestConfirm.setTypeface(boldTypeface);
		btnRequestCancel.setTypeface(boldTypeface);
		textRequestTitle.setTypeface(boldTypeface);
		textRequestKakaoID.setTypeface(boldTypeface);
		textRequestGuide1.setTypeface(boldTypeface);
		textRequestGuide2.setTypeface(boldTypeface);
		textRequestWarning.setTypeface(boldTypeface);
		editTextKakaoID.setTypeface(boldTypeface);
	}

	private void setBtnClickListener() {
		btnRequestConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IDs of zero or one character get an alert and never reach the confirmation
				// dialog; for example "a" is rejected and "ab" goes on.
				if (editTextKakaoID.getText().length() < 2) {
					UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), getString(R.string.request_msg_err_kakaoid), false);
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(RequestActivity.this);
					alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The ID is saved before the request is sent, so it is filled in next
							// time even if this request fails.
							DataManager.getInstance().setKakaoId(editTextKakaoID.getText().toString());
							new DoReqItemTask().execute(editTextKakaoID.getText().toString());
		                }
		            });
		        
					alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which){
		                	dialog.dismiss();     
		                }
		            });
					
					alert.setTitle(R.string.app_name);
					// The confirmation text asks the user to check the input and appends the ID
					// exactly as typed.
					String msg = "입력하신 내용이 맞는지 확인해주세요. '확인'을 누르시면 신청됩니다.\n" + "- 카카오톡ID:"+editTextKakaoID.getText();
					alert.setMessage(msg);
					alert.show();
				}
			}
		});
		
		btnRequestCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Sends the item request off the main thread. doInBackground stores the reply in ntwk_result,
	 * and onPostExecute reads it on the main thread to choose the outcome. The Long result is
	 * always 0 and is ignored.
	 */
	private class DoReqItemTask extends AsyncTask<String, Integer, Long> {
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
			ntwk_result = NetworkManager.getInstance().requestItem(strData[0], item_title, item_name);
			return 0L;
		}

		@Override
		protected void onPostExecute(Long longData) {
			// A success code alone does not finish the popup. A non-empty message other than
			// METHOD_SUCCESS is shown and the popup stays open. Only an empty message or
			// METHOD_SUCCESS returns RESULT_OK.
			if (NetworkManager.ERR_SUCCESS == ntwk_result.getCodeToInt()) {
				if (ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")) {
					UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				// Any non-success code shows a generic server error and leaves the popup open, so
				// the user can try again or cancel.
				UtilManager.getInstance().showAlertDialog(RequestActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), true);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
