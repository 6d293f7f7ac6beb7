/*
 * Renders one store row with an icon chosen by position, a title joined from two item fields, and
 * a grouped price. Taps on the background button pass the position from the latest setData call to
 * the static listener shared by every row, which StoreListAdapter installs.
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
import com.meldefen.giftcard.classet.GiftItem;

import java.text.DecimalFormat;

public class StoreListView extends RelativeLayout {
	Context mContext;
	
	ImageView imgCellIcon;
	TextView textCellTitle, textCellPoint;
	Button btnCellBG;
	int position;
	
	public static CommonListInterface listener;
	
	public StoreListView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablecell_store, this, true);
		
		imgCellIcon = (ImageView) findViewById(R.id.imgCellIcon);
		textCellTitle = (TextView) findViewById(R.id.textCellTitle);
		textCellPoint = (TextView) findViewById(R.id.textCellPoint);
		
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
		textCellTitle.setTypeface(typeFace);
		textCellPoint.setTypeface(typeFace);
		
		btnCellBG = (Button) findViewById(R.id.btnCellBG);
		btnCellBG.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectedItemBtn(position);
			}
		});
	}
	
	public void setData(int position, GiftItem item) {
		this.position = position;
		
		// Only positions 0, 1 and 2 have icons, and any later position keeps whatever icon the row
		// already had.
		if (position == 0) {
			imgCellIcon.setImageResource(R.drawable.store_coin1);
		} else if (position == 1) {
			imgCellIcon.setImageResource(R.drawable.store_coin2);
		} else if (position == 2) {
			imgCellIcon.setImageResource(R.drawable.store_coin3);
		}
		
		textCellTitle.setText(item.item_title + " " + item.item_name);
		// The pattern groups digits in threes using the default locale's separator and shows no
		// fraction, so a price of 15000 shows as 15,000.
		DecimalFormat formatter = new DecimalFormat("###,###");
		String priceStr = formatter.format(item.item_price);
		textCellPoint.setText(priceStr);
	}
}
