/*
 * Shows a popup where the user picks a place to recommend the app and returns that choice to the
 * calling activity as a result. onCreate inflates the layout, then initView binds the views and
 * sets a font, and then setBtnClickListener attaches the listeners; that order matters because the
 * listeners use the fields initView fills. Picking a target returns RESULT_OK with a RECOMMEND_TO
 * extra, while the confirm button and the back key return RESULT_CANCELED.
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

public class RecommendActivity extends Activity {

	Button btnRecomConfirm;
	Button btnPointKakaostory;
	Button btnPointKakaotalk;
	TextView textRecomTitle;
	TextView textRecomGuide;
	TextView textRecomGuide2;
	TextView textRecomGuide3;
	TextView textRecomGuide4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_recommend);
		
        initView();
        setBtnClickListener();
	}
	
	@Override
	public void finish() {
		super.finish();
	    // Runs after super.finish(), so every way out, buttons and back key alike, closes with a
	    // fade-out instead of the default transition.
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
		btnRecomConfirm = (Button) findViewById(R.id.btnRecomConfirm);
		btnPointKakaostory = (Button) findViewById(R.id.btnPointKakaostory);
		btnPointKakaotalk = (Button) findViewById(R.id.btnPointKakaotalk);
		textRecomTitle = (TextView) findViewById(R.id.textRecomTitle);
		textRecomGuide = (TextView) findViewById(R.id.textRecomGuide);
		textRecomGuide2 = (TextView) findViewById(R.id.textRecomGuide2);
		textRecomGuide3 = (TextView) findViewById(R.id.textRecomGuide3);
		textRecomGuide4 = (TextView) findViewById(R.id.textRecomGuide4);
		
		// The asset font is loaded once and shared by the confirm button and the text views; the
		// two share buttons keep the layout's font.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/NotoSans-Regular.ttf");

		btnRecomConfirm.setTypeface(typeface);
		textRecomTitle.setTypeface(typeface);
		textRecomGuide.setTypeface(typeface);
		textRecomGuide2.setTypeface(typeface);
		textRecomGuide3.setTypeface(typeface);
		textRecomGuide4.setTypeface(typeface);
	}

	private void setBtnClickListener() {
		btnRecomConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm only closes the popup, so the caller sees a cancel with no RECOMMEND_TO
				// extra.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		
		btnPointKakaostory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller tells the targets apart by this extra, whose value is either
				// "kakaostory" or "kakaotalk".
				intent.putExtra("RECOMMEND_TO", "kakaostory");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		
		btnPointKakaotalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("RECOMMEND_TO", "kakaotalk");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Back is consumed by returning true, so the default key handling is skipped and the
			// caller gets RESULT_CANCELED with the fade-out.
			case KeyEvent.KEYCODE_BACK:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
