/*
 * Shows a long notice popup on the popup_notice_long layout. LoginActivity.showPopup opens it with
 * agreement text in the NoticeTitle and NoticeContent extras. initView must run before the
 * listener and the text are set, since both use the fields it assigns. The confirm button and the
 * Back key both close it through finish, which plays a fade-out.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * @class      NoticeLongActivity
 * @brief      공지사항 긴 팝업
 */
public class NoticeLongActivity extends Activity {
    TextView textNoticeTitle;
    TextView textNoticeContent;
    Button   btnNoticeConfirm;

    /**
     * @fn         onCreate(Bundle savedInstanceState)
     * @brief      생성
     * @param      savedInstanceState
     * @return
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_notice_long);

        Intent intent = getIntent();
        String title = intent.getStringExtra("NoticeTitle");
        String content = intent.getStringExtra("NoticeContent");

        // Assigns the view fields that the next two steps read, so it has to come first.
        initView();
        setBtnClickListener();

        textNoticeTitle.setText(title);
        // Shows the content exactly as passed, with no HTML parsing.
        textNoticeContent.setText(content);
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that it replaces the default exit animation. It matches
        // the fade-in that LoginActivity.showPopup uses on entry.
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
        btnNoticeConfirm = (Button) findViewById(R.id.btnNoticeConfirm);
        textNoticeTitle   = (TextView) findViewById(R.id.textNoticeTitle);
        textNoticeContent   = (TextView) findViewById(R.id.textNoticeContent);

        // Loaded from assets each time the popup is created and shared by the button, the title
        // and the body.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        btnNoticeConfirm.setTypeface(tf);
        textNoticeTitle.setTypeface(tf);
        textNoticeContent.setTypeface(tf);
    }

    /**
     * @fn         setBtnClickListener()
     * @brief      리스너 설정
     * @param
     * @return
     */
    private void setBtnClickListener() {

        btnNoticeConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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
        // Only a key-down of Back is consumed, by closing the popup. Every other key or action
        // falls through to the default handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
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
}
