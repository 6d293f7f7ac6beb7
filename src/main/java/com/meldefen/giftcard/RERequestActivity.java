/*
 * Shows a re-request popup that collects an ID, asks the user to confirm it, then sends it in a
 * background task. The task also sends the RequestDate, ITEM_TITLE and ITEM_NAME extras of the
 * launching intent. The field is prefilled from DataManager, and the confirmed value is written
 * back there before sending, so the next popup starts with it. A successful reply closes the popup
 * with RESULT_OK, while Cancel and Back close it with RESULT_CANCELED. A server message or a
 * failure is shown in an alert.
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

/**
 * @class      RERequestActivity
 * @brief      재요청팝업
 */
public class RERequestActivity extends Activity {
    TextView textRequestTitle;
    TextView textRequestKakaoID;
    TextView textRequestGuide1;
    TextView textRequestGuide2;
    TextView textRequestWarning;

    EditText    editTextKakaoID;
    Button      btnRequestCancel;
    Button      btnRequestConfirm;

    /**
     * Filled from the launching intent in onCreate and forwarded unchanged with the request. A
     * missing extra replaces the empty default with null.
     */
    String request_Date = "";
    String item_title   = "";
    String item_name    = "";

    /**
     * @fn         onCreate(Bundle savedInstanceState)
     * @brief      생성
     * @param      savedInstanceState
     * @return
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_request);

        Intent intent = getIntent();
        request_Date = intent.getStringExtra("RequestDate");
        item_title = intent.getStringExtra("ITEM_TITLE");
        item_name = intent.getStringExtra("ITEM_NAME");

        initView();
        setBtnClickListener();

        // Prefills only when a stored ID is non-empty; otherwise the field keeps the layout's
        // content.
        if( DataManager.getInstance().getKakaoId().length() > 0 ) {
            editTextKakaoID.setText(DataManager.getInstance().getKakaoId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
    }

    /**
     * @fn         onResume()
     * @brief      재개시
     * @param
     * @return
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * @fn         onPause()
     * @brief      일시정지
     * @param
     * @return
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * @fn         initView()
     * @brief      전역변수 초기화
     * @param
     * @return
     */
    private void initView() {
        btnRequestConfirm = (Button) findViewById(R.id.btnRequestConfirm);
        btnRequestCancel = (Button) findViewById(R.id.btnRequestCancel);

        textRequestTitle    = (TextView) findViewById(R.id.textRequestTitle);
        textRequestKakaoID = (TextView) findViewById(R.id.textRequestKakaoID);
        textRequestGuide1  = (TextView) findViewById(R.id.textRequestGuide1);
        textRequestGuide2  = (TextView) findViewById(R.id.textRequestGuide2);
        textRequestWarning  = (TextView) findViewById(R.id.textRequestWarning);

        editTextKakaoID     = (EditText) findViewById(R.id.editTextKakaoID);

        // This popup uses a different font asset from the notice popups and applies it to every
        // view, including the input field.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/bm_jua.ttf");
        btnRequestConfirm.setTypeface(tf);
        btnRequestCancel.setTypeface(tf);
        textRequestTitle.setTypeface(tf);
        textRequestKakaoID.setTypeface(tf);
        textRequestGuide1.setTypeface(tf);
        textRequestGuide2.setTypeface(tf);
        textRequestWarning.setTypeface(tf);
        editTextKakaoID.setTypeface(tf);
    }

    /**
     * @fn         setBtnClickListener()
     * @brief      리스너 설정
     * @param
     * @return
     */
    private void setBtnClickListener() {
        btnRequestConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Anything shorter than two characters is rejected. For example, a one-character
                // ID shows the error alert and nothing is sent, while two or more characters open
                // the confirmation dialog.
                if( editTextKakaoID.getText().length() < 2 ){
                    UtilManager.getInstance().showAlertDialog(RERequestActivity.this, getString(R.string.app_name), getString(R.string.request_msg_err_kakaoid), false);
                } else {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(RERequestActivity.this);
                    // Ok 버튼이 눌러졌을 경우
                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Stores the ID before the task starts, so it is kept even if the
                            // request then fails.
                            DataManager.getInstance().setKakaoId(editTextKakaoID.getText().toString());
                            // The field is read again when OK is tapped, and this value becomes
                            // params[0] in doInBackground.
                            new DoReqItemTask().execute(editTextKakaoID.getText().toString());
                            return;
                        }
                    });
                    // Cancel closes only the dialog and leaves the popup open for editing.
                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            return;
                        }
                    });
                    alert.setTitle(R.string.app_name);
                    // Echoes the entered ID in the message so the user can check it before
                    // confirming.
                    String msg = "입력하신 내용이 맞는지 확인해주세요. '확인'을 누르시면 신청됩니다.\n- 카카오톡ID:" + editTextKakaoID.getText();
                    alert.setMessage(msg);
                    alert.show();
                }
            }
        });
        btnRequestCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
    @fn         onKeyDown(int keyCode, KeyEvent event)
    @brief      키 처리
    @param      keyCode, event
    @return
    */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // Gives the same result as the Cancel button, so the caller handles both
                    // alike.
                    setResult(RESULT_CANCELED);
                    finish();
                    result = true;
                    break;
                }
                default: {
                    result = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * @class      DoReqItemTask
     * @brief      재요청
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
        protected Long doInBackground(String... params) {
            // Sends the confirmed text of the field together with the date, title and name received
            // in the launching intent.
            ntwk_result = NetworkManager.getInstance().reRequestItem(params[0], request_Date, item_title, item_name);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result){
            // A success code with an empty or METHOD_SUCCESS message counts as done. A different
            // message from the server is shown as is, and any other code shows the generic server
            // error.
            if(ntwk_result.getCodeToInt()==NetworkManager.ERR_SUCCESS){
                if( ntwk_result.network_result_msg.length()>0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
                    UtilManager.getInstance().showAlertDialog(RERequestActivity.this, getString(R.string.app_name), ntwk_result.network_result_msg, true);
                } else {
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }else {
                UtilManager.getInstance().showAlertDialog(RERequestActivity.this, getString(R.string.app_name), getString(R.string.msg_err_server), true);
            }
        }
    }
}
