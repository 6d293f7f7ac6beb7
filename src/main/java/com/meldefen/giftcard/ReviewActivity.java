/*
 * Shows a review prompt popup. Its one confirm button returns RESULT_OK and the back key returns
 * RESULT_CANCELED, so the caller can tell agreement from dismissal. initView must run before
 * setBtnClickListener because the listener goes on the button field that initView binds.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ReviewActivity extends Activity {

	Button btnReviewConfirm;
	TextView textReviewTitle;
	TextView textReviewGuide;
	TextView textReviewGuideTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_review);
		
        initView();
        setBtnClickListener();
	}
	
	@Override
	public void finish() {
		super.finish();
	    // Called after finishing, so both ways out close with a fade-out.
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
		btnReviewConfirm = (Button) findViewById(R.id.btnReviewConfirm);
		textReviewTitle = (TextView) findViewById(R.id.textReviewTitle);
		textReviewGuide = (TextView) findViewById(R.id.textReviewGuide);
		textReviewGuideTitle = (TextView) findViewById(R.id.textReviewGuideTitle);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/NotoSans-Regular.ttf");

		btnReviewConfirm.setTypeface(typeface);
		textReviewTitle.setTypeface(typeface);
		textReviewGuide.setTypeface(typeface);
		textReviewGuideTitle.setTypeface(typeface);
	}

	private void setBtnClickListener() {
		btnReviewConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Back is consumed by returning true, so only this path's result and transition apply.
			case KeyEvent.KEYCODE_BACK:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
