/*
 * Shows the login screen. Two toggle buttons record consent to the private and service terms.
 * Tapping either underlined label fetches that text in a background task and opens it in
 * NoticeLongActivity. The Kakao Session reports to MySessionStatusCallback, which replaces this
 * screen with SignupActivity once a session opens. The callback is added in onCreate and removed
 * in onDestroy, and onResume may reopen an unclosed session, which leads back into that callback.
 * The consent flags are shared by both toggle listeners and by the btnAgreementCheck listener.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.igaworks.IgawCommon;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.exception.KakaoException;
import com.kakao.widget.LoginButton_forRS3;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;

/**
@class      LoginActivity
@brief      로그인
*/
public class LoginActivity extends Activity {

    /**
     * Shown while the session is closed, and shown again when the session closes; hidden while
     * onResume reopens an unclosed session.
     */
    private LoginButton_forRS3 loginButton;
    private Session session;
    /**
     * Held in a final field so that onDestroy removes the same instance that onCreate added.
     */
    private final SessionCallback mySessionCallback = new MySessionStatusCallback();
    TextView    textSignupAgreement1;
    TextView    textSignupAgreement2;

    Button      btnSignupCheck1;
    Button      btnSignupCheck2;
    Button      btnAgreementCheck;
    /**
     * Passed to NetworkManager.getAgreement and compared in DoGetAgreementTask to pick the popup
     * title and the ServiceManager text.
     */
    final int   AGREEMENT_FOR_PRIVATE = 1;
    final int   AGREEMENT_FOR_SERVICE = 2;
    /**
     * The label tapped last. Each DoGetAgreementTask keeps the value it had when the task was made,
     * both for fetching and for choosing the popup title.
     */
    int         agreement_flag = AGREEMENT_FOR_PRIVATE;

    /**
     * Consent for the private and service terms. Both start false and flip on each tap of their
     * button. btnAgreementCheck is hidden only while both are true.
     */
    boolean isAgreement1 = false;
    boolean isAgreement2 = false;


    /**
    @fn         onCreate(Bundle savedInstanceState)
    @brief      생성
    @param      savedInstanceState
    @return
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakao_login);
        loginButton = (LoginButton_forRS3) this.findViewById(R.id.com_kakao_login);

        // The callback must be registered before onResume can call implicitOpen, so that an open
        // is reported to this activity.
        session = Session.getCurrentSession();
        session.addCallback(mySessionCallback);
        textSignupAgreement1 = (TextView) this.findViewById(R.id.textSignupAgreement1);
        textSignupAgreement2 = (TextView) this.findViewById(R.id.textSignupAgreement2);
        // Each label is wrapped in <u> and parsed with Html.fromHtml so that it renders
        // underlined.
        textSignupAgreement1.setText(Html.fromHtml("<u>"+getString(R.string.login_agreement_private)+"</u>"));
        textSignupAgreement2.setText(Html.fromHtml("<u>"+getString(R.string.login_agreement_service)+"</u>"));
        btnSignupCheck1  = (Button) this.findViewById(R.id.btnSignupCheck1);
        btnSignupCheck2  = (Button) this.findViewById(R.id.btnSignupCheck2);
        btnAgreementCheck = (Button) this.findViewById(R.id.btnAgreementCheck);

        // Loaded from assets once and applied to both labels.
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        textSignupAgreement1.setTypeface(tf_regular);
        textSignupAgreement2.setTypeface(tf_regular);

        btnSignupCheck1.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                // For example, with isAgreement2 already true, a first tap here makes both flags
                // true and hides btnAgreementCheck; a second tap shows it again.
                isAgreement1 = !isAgreement1;
                if( isAgreement1 ) {
                    btnSignupCheck1.setBackgroundResource(R.drawable.signup_selected);
                } else {
                    btnSignupCheck1.setBackgroundResource(R.drawable.signup_deselected);
                }
                if( isAgreement1 && isAgreement2 ) {
                    btnAgreementCheck.setVisibility(View.GONE);
                }else {
                    btnAgreementCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirrors the first listener. Because the visibility check reads both flags, the order of
        // tapping does not matter.
        btnSignupCheck2.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                isAgreement2 = !isAgreement2;
                if( isAgreement2 ) {
                    btnSignupCheck2.setBackgroundResource(R.drawable.signup_selected);
                } else {
                    btnSignupCheck2.setBackgroundResource(R.drawable.signup_deselected);
                }
                if( isAgreement1 && isAgreement2 ) {
                    btnAgreementCheck.setVisibility(View.GONE);
                }else {
                    btnAgreementCheck.setVisibility(View.VISIBLE);
                }
            }
        });
        btnAgreementCheck.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                // Reports only the first missing consent. With both flags false the private-terms
                // message appears, and the service-terms message appears only once the first
                // consent is given.
                if( !isAgreement1 ) {
                    UtilManager.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.app_name),
                            getString(R.string.login_msg_err_agreement1), false);
                } else if( !isAgreement2 ) {
                    UtilManager.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.app_name),
                            getString(R.string.login_msg_err_agreement2), false);
                }
            }
        });
        textSignupAgreement1.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the task is constructed, because DoGetAgreementTask copies the flag
                // into its type field at construction.
                agreement_flag = AGREEMENT_FOR_PRIVATE;
                new DoGetAgreementTask().execute();
            }
        });
        textSignupAgreement2.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                agreement_flag = AGREEMENT_FOR_SERVICE;
                new DoGetAgreementTask().execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        session.removeCallback(mySessionCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with IgawCommon.endSession in onPause, so a session spans each time the screen is
        // in the foreground.
        IgawCommon.startSession(this);
        // A closed session waits for the user to press login. Otherwise the button is hidden and
        // implicitOpen tries to reopen the session, with the outcome reported through
        // MySessionStatusCallback.
        if (session.isClosed()) {
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
            session.implicitOpen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The session gets first claim on results. When it handles one, the activity's default
        // handling is skipped.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
    @class      MySessionStatusCallback
    @brief      callback class for session status
    */
    private class MySessionStatusCallback implements SessionCallback {

        @Override
        public void onSessionOpened() {
            LoginActivity.this.onSessionOpened();
        }

        @Override
        public void onSessionClosed(final KakaoException exception) {
            // Makes the button available again so the user can retry after any close; the
            // exception is not inspected.
            LoginActivity.this.loginButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSessionOpening() {
        }
    }

    /**
     * finish removes the login screen from the back stack, so Back from SignupActivity does not
     * return here.
     */
    protected void onSessionOpened(){
        Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
        LoginActivity.this.startActivity(intent);
        LoginActivity.this.finish();
    }

    /**
    @fn         setBackground(Drawable background)
    @brief      배경설정
    @param      background
    @return
    */
    protected void setBackground(Drawable background) {
        final View rootView = findViewById(android.R.id.content);

        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(background);
        } else {
            rootView.setBackgroundDrawable(background);
        }
    }

    //네트웍 실패시 다이얼로그 보이기
    public void showNetErrDialog(final String msg) {
        // The OK button finishes this activity as well as the dialog, so each network error shown
        // here ends the login screen.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Ok 버튼이 눌러졌을 경우
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                LoginActivity.this.finish();
                return;
            }
        });
        alert.setTitle(R.string.app_name);
        alert.setMessage(msg);
        alert.show();
    }

    private void showPopup(String title, String content) {
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top
        // instead of a new one being created. The extra keys match those NoticeLongActivity reads.
        Intent intent = new Intent(this, NoticeLongActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("NoticeTitle", title);
        intent.putExtra("NoticeContent", content);
        startActivity(intent);
        // Fades in over an unmoving screen; NoticeLongActivity.finish plays the matching fade-out.
        overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
    }

    //서비스,개인정보 보호 조회
    private class DoGetAgreementTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();
        private final int type = agreement_flag;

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
        protected Long doInBackground(String... params) {
            // Runs off the main thread. The result is read only in onPostExecute, which runs on
            // the main thread afterward; the returned 0L is not used.
            ntwk_result = NetworkManager.getInstance().getAgreement(type);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result){
            // There are three outcomes. A failure code shows the generic network message. A
            // success code with a non-empty message other than METHOD_SUCCESS shows that message.
            // Otherwise the stored agreement text is shown. Both error paths go through
            // showNetErrDialog and so close this screen.
            if(ntwk_result.getCodeToInt()==NetworkManager.ERR_SUCCESS){
                if( ntwk_result.network_result_msg.length()>0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
                    showNetErrDialog(ntwk_result.network_result_msg);
                } else {
                    // Any type other than AGREEMENT_FOR_PRIVATE falls to the service branch.
                    if (type == AGREEMENT_FOR_PRIVATE) {
                        showPopup(getString(R.string.login_agreement_private), ServiceManager.getInstance().agreement1);
                    } else {
                        showPopup(getString(R.string.login_agreement_service), ServiceManager.getInstance().agreement2);
                    }
                }
            }else {
                showNetErrDialog(getString(R.string.msg_app_error_network));
            }
        }
    }
}
