/*
 * Runs the help screen, which sends an inquiry email, shows the service or private terms, and
 * handles membership withdrawal. A terms button sets agreement_flag and then starts
 * DoGetAgreementTask. That task fetches the chosen terms off the UI thread and opens
 * NoticeLongActivity with the text from ServiceManager's agreement1 or agreement2. Withdrawal
 * first asks for confirmation; DoSetSignoutTask then calls the server and, on success, unregisters
 * from GCM and sets RESULT_OK for the caller. Both tasks count a success code with an empty or
 * "METHOD_SUCCESS" message as success, and show any other message in a dialog.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;

public class HelpActivity extends Activity {

	TextView textAgreement,textQnA, textSignout, textPrivate, textTitle;
	Button btnBGAgreement, btnBGQnA, btnBGSignout, btnBGPrivate;
	/**
	 * The flag selects which terms to fetch and show: 1 means private terms from agreement1, and 2
	 * means service terms from agreement2. It must be set before DoGetAgreementTask is made,
	 * because the task keeps it for both doInBackground and onPostExecute.
	 */
	int agreement_flag = 1;		// 1 : 개인정보, 2 : 이용약관
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		setBtnClickListener();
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
		textAgreement = (TextView) findViewById(R.id.textAgreement);
		textQnA = (TextView) findViewById(R.id.textQnA);
		textSignout = (TextView) findViewById(R.id.textSignout);
		textPrivate = (TextView) findViewById(R.id.textPrivate);
		btnBGAgreement = (Button) findViewById(R.id.btnBGAgreement);
		btnBGQnA = (Button) findViewById(R.id.btnBGQnA);
		btnBGSignout = (Button) findViewById(R.id.btnBGSignout);
		btnBGPrivate = (Button) findViewById(R.id.btnBGPrivate);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
		textAgreement.setTypeface(typeFace);
		textQnA.setTypeface(typeFace);
		textSignout.setTypeface(typeFace);
		textPrivate.setTypeface(typeFace);
	}

	private void setBtnClickListener() {
		// The chooser offers apps that accept the send intent, with a fixed recipient. The subject
		// is the app name in brackets followed by the stored nickname, so a nickname "nick" gives
		// "[<app name>]nick".
		btnBGQnA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { "help@support.example" });
				intent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						"[" + getString(R.string.app_name) + "]"
								+ DataManager.getInstance().getNickname());
				intent.putExtra(android.content.Intent.EXTRA_TEXT,
						"문의사항을 남겨주세요.\n");
				startActivity(Intent.createChooser(intent, "1:1 문의"));
			}
		});

		btnBGAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Service terms use flag 2. The flag is set before the task is created because the
				// task copies it in its constructor.
				agreement_flag = 2;
				new DoGetAgreementTask().execute();
			}
		});

		btnBGPrivate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Private terms use flag 1, and the task will read agreement1 for the popup.
				agreement_flag = 1;
				new DoGetAgreementTask().execute();
			}
		});

		btnBGSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(HelpActivity.this);
				// Withdrawal runs only from the positive button. Because of setCancelable(false),
				// the dialog closes only through one of its two buttons, not through back or an
				// outside touch.
				alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						new DoSetSignoutTask().execute();
						dialog.dismiss();
					}
				});

				alert.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

				alert.setTitle("탈퇴신청");
				alert.setMessage("부정행위 및 재가입 반복요청으로 인해 탈퇴신청 '한달'이내에 모든 데이터 삭제 및 카톡 연동이 끊깁니다.\n\n탈퇴신청 후에는 앱에 접속하지 마시기 바랍니다. 접속시, 재가입됩니다.\n\n탈퇴 완료는 카톡 내의 '카카오계정 > 연동된 서비스 관리'에서 확인가능합니다.\n탈퇴신청을 하시겠습니까?");
				alert.setCancelable(false);
				alert.show();
			}
		});
	}

	// 상세 내용 팝업 띄우기
	private void showPopup(String title, String content) {
		// With SINGLE_TOP, an instance of the popup that is already at the top of the stack gets
		// this intent instead of a new one being created.
		Intent popup = new Intent(HelpActivity.this, NoticeLongActivity.class);
		popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		popup.putExtra("NoticeTitle", title);
		popup.putExtra("NoticeContent", content);
		startActivity(popup);
		overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
	}

	// Data gathering

	// 약관 데이터 얻어오기
	private class DoGetAgreementTask extends AsyncTask<String, Integer, Long> {

		private NetworkResult ntwk_result = new NetworkResult();			// 서버에서 얻은 결과를 저장
		/**
		 * Copying the flag when the task is created keeps this task's choice fixed, even if
		 * another button changes agreement_flag while the fetch is running.
		 */
		private final int flag = agreement_flag;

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
			// The flag is the one set when the button was tapped.
			ntwk_result=NetworkManager.getInstance().getAgreement(flag);

			return 0L;
		}

		@Override
		protected void onPostExecute(final Long result) {
			// On a failure code, the server's own message is shown rather than a fixed error
			// string.
			if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS){
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")){
					UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name),
							ntwk_result.network_result_msg, true);
				} else {
					// data 처리 필요 없이 팝업 띄우기만...
					if (flag == 1) {
						// The popup text comes from the ServiceManager fields, not from
						// ntwk_result. Flag 1 shows agreement1 and any other value shows
						// agreement2.
						showPopup(getString(R.string.login_agreement_private), ServiceManager.getInstance().agreement1);
					} else {
						showPopup(getString(R.string.login_agreement_service), ServiceManager.getInstance().agreement2);
					}
				}
			} else {
				UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name),
						ntwk_result.network_result_msg, true);				
			}
		}	
	}


	
	//회원탈퇴 처리
	private class DoSetSignoutTask extends AsyncTask<String, Integer, Long> {

		private NetworkResult ntwk_result = new NetworkResult();			// 서버에서 얻은 결과를 저장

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
			ntwk_result=NetworkManager.getInstance().signout();

			return 0L;
		}

		@Override
		protected void onPostExecute(final Long result) {
			if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS){
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")){
					UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name),
							ntwk_result.network_result_msg, true);
				} else {
					// Unregistering with GCM leads to GCMIntentService.onUnregistered. That
					// callback tells the server to drop the GCM id and clears the stored GCM and
					// device ids.
					GCMRegistrar.unregister(HelpActivity.this);
					// The result is set before the dialog, so the caller receives RESULT_OK
					// whenever this activity finishes. This task does not call finish itself.
					setResult(RESULT_OK);
					UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name),
							getString(R.string.setting_signout_complete), true);
				}
			} else {
				UtilManager.getInstance().showAlertDialog(HelpActivity.this, getString(R.string.app_name),
						ntwk_result.network_result_msg, true);				
			}
		}	
	}
}
