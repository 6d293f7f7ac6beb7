/*
 * Shows a notice popup whose title and body come from the NoticeTitle and NoticeContent extras of
 * the launching intent. It closes on the confirm button or the Back key. initView looks up the
 * views before the listener is set and the text is applied, and both of those steps depend on that
 * order. Both ways out go through finish, which plays a fade-out.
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
 * @class      NoticeActivity
 * @brief      공지사항 팝업
 */
public class NoticeActivity extends Activity {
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
        this.setContentView(R.layout.popup_notice);

        Intent intent = getIntent();
        String title = intent.getStringExtra("NoticeTitle");
        String content = intent.getStringExtra("NoticeContent");

        // Must run first, because setBtnClickListener and the setText calls below use the fields
        // it assigns.
        initView();
        setBtnClickListener();

        textNoticeTitle.setText(title);
        textNoticeContent.setText(content);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the fade-out replaces the default exit animation. It
        // applies to the confirm button and to Back alike, since both call finish.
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

        // Loaded from assets each time the popup is created and applied to all three views.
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
        // Only a key-down of Back is consumed, by closing the popup. Other keys, and events with
        // other actions, go to the default handler.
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
