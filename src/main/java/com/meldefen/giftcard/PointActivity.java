/*
 * Shows a popup with an amount taken from the NoticeContent extra and reports the user's choice to
 * the caller through setResult. The two share buttons return RESULT_OK with a RECOMMEND_TO extra
 * of kakaostory or kakaotalk. The confirm button and the Back key return RESULT_CANCELED with no
 * data. Each path sets the result before finish, so the caller's onActivityResult receives it.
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
 * @class      PointActivity
 * @brief      상품추천 서비스 팝업
 */
public class PointActivity extends Activity {
    /**
     * The title and the two content views keep their layout text; only textPointReceived is set in
     * code.
     */
    TextView textPointTitle;
    TextView textPointContent1;
    TextView textPointContent2;
    TextView textPointReceived;

    Button btnPointKakaostory;
    Button btnPointKakaotalk;
    Button btnPointConfirm;

    /**
     * @fn         onCreate(Bundle savedInstanceState)
     * @brief      생성
     * @param      savedInstanceState
     * @return
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.popup_point);

        Intent intent = getIntent();
        // Only NoticeContent is read. Any title extra is ignored, since the title text comes from
        // the layout.
        String content = intent.getStringExtra("NoticeContent");

        initView();
        setBtnClickListener();

        // Keeps only the text before the first occurrence of the literal separator. For example,
        // the number followed by the separator and more text leaves just the number, and content
        // without the separator is shown whole.
        String token[] = content.split("코인");
        textPointReceived.setText(token[0]);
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
        btnPointConfirm = (Button) findViewById(R.id.btnPointConfirm);
        btnPointKakaostory = (Button) findViewById(R.id.btnPointKakaostory);
        btnPointKakaotalk = (Button) findViewById(R.id.btnPointKakaotalk);
        textPointTitle   = (TextView) findViewById(R.id.textPointTitle);
        textPointContent1   = (TextView) findViewById(R.id.textPointContent1);
        textPointContent2   = (TextView) findViewById(R.id.textPointContent2);
        textPointReceived   = (TextView) findViewById(R.id.textPointReceived);

        // Applied to the confirm button and the text views only; the two share buttons keep the
        // layout's font.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/NotoSans-Regular.ttf");
        btnPointConfirm.setTypeface(tf);
        textPointTitle.setTypeface(tf);
        textPointContent1.setTypeface(tf);
        textPointContent2.setTypeface(tf);
        textPointReceived.setTypeface(tf);
    }

    /**
     * @fn         setBtnClickListener()
     * @brief      리스너 설정
     * @param
     * @return
     */
    private void setBtnClickListener() {
        btnPointConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // RESULT_CANCELED with no data tells the caller that no share target was picked.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnPointKakaostory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The caller reads RECOMMEND_TO to learn which of the two targets was chosen.
                Intent intent=new Intent();
                intent.putExtra("RECOMMEND_TO", "kakaostory");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        btnPointKakaotalk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("RECOMMEND_TO", "kakaotalk");
                setResult(RESULT_OK,intent);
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
                    // Back gives the same cancel result as the confirm button, so the caller
                    // cannot tell the two apart.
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
}
