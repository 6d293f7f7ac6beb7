/*
 * Builds one tappable list row from the tablecell_charge layout. The icon, the label and whether
 * the sub-label shows are all picked by matching the bound position against six Values constants.
 * setData must run before the row is shown, because it stores the position that a tap later
 * reports. Every tap on the row's background button goes to the single static listener shared by
 * all instances, so that listener must be assigned before any row can be tapped.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldefen.giftcard.R;
import com.meldefen.giftcard.manager.Values;

public class ChargeListView extends RelativeLayout {
	Context mContext;
	
	ImageView imgCellIcon;
	TextView textAdPlatform, textAdPlatformSub;
	Button btnCellBG;
	int position;
	
	/**
	 * Static, so one assignment serves every row of this class, and it must be non-null by the
	 * time a row is tapped.
	 */
	public static CommonListInterface listener;
	
	public ChargeListView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablecell_charge, this, true);
		
		imgCellIcon = (ImageView) findViewById(R.id.imgCellIcon);
		textAdPlatform = (TextView) findViewById(R.id.textAdPlatform);
		textAdPlatformSub = (TextView) findViewById(R.id.textAdPlatformSub);
		
		// The font file is read from assets once per constructed row and applied to both labels.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
		textAdPlatform.setTypeface(typeFace);
		textAdPlatformSub.setTypeface(typeFace);
		
		btnCellBG = (Button) findViewById(R.id.btnCellBG);
		btnCellBG.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position stored by the latest setData call, so a recycled row
				// reports its current binding.
				listener.onSelectedItemBtn(position);
			}
		});
	}
	
	/**
	 * The argument is compared against Values constants, not used as an index. Each branch sets
	 * the icon, the label and the sub-label visibility together, and only the KAKAOTALK_CHARGE and
	 * KAKAOSTORY_CHARGE branches show the sub-label. A value matching no constant leaves all three
	 * as they were.
	 */
	public void setData(int position) {
		this.position = position;
		
		if (position == Values.NAS_CHARGE) { // NAS 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon1);
			textAdPlatform.setText(mContext.getString(R.string.charge_nas));
			textAdPlatformSub.setVisibility(View.GONE);
		} else if (position == Values.ADPOPCORN_CHARGE) { // ADPOPCORN 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon3);
			textAdPlatform.setText(mContext.getString(R.string.charge_adpopcorn));
			textAdPlatformSub.setVisibility(View.GONE);
		} else if (position == Values.TNK_CHARGE) { // TNK 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon2);
			textAdPlatform.setText(mContext.getString(R.string.charge_tnk));
			textAdPlatformSub.setVisibility(View.GONE);
		} else if (position == Values.SPECIAL_CHARGE) { // 특별 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon4);
			textAdPlatform.setText(mContext.getString(R.string.charge_special));
			textAdPlatformSub.setVisibility(View.GONE);
		} else if (position == Values.KAKAOTALK_CHARGE) { // 카카오톡 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon5);
			textAdPlatform.setText(mContext.getString(R.string.charge_kakaotalk));
			textAdPlatformSub.setVisibility(View.VISIBLE);
		} else if (position == Values.KAKAOSTORY_CHARGE) { // 카카오스토리 충전소
			imgCellIcon.setImageResource(R.drawable.ad_icon6);
			textAdPlatform.setText(mContext.getString(R.string.charge_kakaostory));
			textAdPlatformSub.setVisibility(View.VISIBLE);
		}
	}
}
