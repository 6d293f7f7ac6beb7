/*
 * Renders one request record as a row: the date, a title and icon picked from the item name, and a
 * status line whose text and colour come from the state string. Taps on the background button
 * report the position from the latest setData call. They go through the static listener shared by
 * all rows, which GiftboxListAdapter fills in.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldefen.giftcard.R;
import com.meldefen.giftcard.classet.RequestItem;

public class GiftboxListView extends RelativeLayout {
	Context mContext;
	
	ImageView imgCellIcon;
	TextView textCellTitle, textItemContents, textItemRequestDate;
	Button btnCellBG;
	int position;
	
	public static CommonListInterface listener;
	
	public GiftboxListView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablecell_giftbox, this, true);
		
		imgCellIcon = (ImageView) findViewById(R.id.imgCellIcon);
		textCellTitle = (TextView) findViewById(R.id.textCellTitle);
		textItemContents = (TextView) findViewById(R.id.textItemContents);
		textItemRequestDate = (TextView) findViewById(R.id.textItemRequestDate);
		
		btnCellBG = (Button) findViewById(R.id.btnCellBG);
		btnCellBG.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectedItemBtn(position);
			}
		});
		
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
		textCellTitle.setTypeface(typeFace);
		textItemContents.setTypeface(typeFace);
		textItemRequestDate.setTypeface(typeFace);
	}
	
	/**
	 * item_name is matched exactly against three strings, and any other name leaves the icon and
	 * title untouched.
	 */
	public void setData(int position, RequestItem item) {
		this.position = position;
		textItemRequestDate.setText(item.item_request_date);
		
		if (item.item_name.contentEquals("1,000원")) {
			imgCellIcon.setImageResource(R.drawable.store_coin1);
			textCellTitle.setText("문화상품권 " + item.item_name);
		} else if (item.item_name.contentEquals("15,000원")) {
			textCellTitle.setText("구글기프트카드 " + item.item_name);
			imgCellIcon.setImageResource(R.drawable.store_coin2);
		} else if (item.item_name.contentEquals("5,000코인")) {
			textCellTitle.setText("구글기프트카드 " + item.item_name);
			imgCellIcon.setImageResource(R.drawable.store_coin3);
		}
		
		// Reset first because the two failure branches hide the icon, and a recycled row would
		// otherwise keep it hidden.
		imgCellIcon.setVisibility(View.VISIBLE);
		// States are tested with contains in this order, so the first branch whose text appears
		// anywhere in the state wins. A state matching none leaves the status line as it was.
		if (item.state.contains("처리중")) {
			textItemContents.setText("[처리중]1일 이내 발송예정");
			textItemContents.setTextColor(Color.BLUE);
		} else if (item.state.contains("완료")) {
			textItemContents.setText(item.item_contents);
			// The colour depends on the name: "1,000원" gives rgb(36,183,210) and every other name
			// gives rgb(223,79,95).
			if (item.item_name.contentEquals("1,000원"))
				textItemContents.setTextColor(Color.rgb(36, 183, 210));
			else
				textItemContents.setTextColor(Color.rgb(223, 79, 95));
		} else if (item.state.contains("실패1")) {
			imgCellIcon.setVisibility(View.INVISIBLE);
			textItemContents.setText("[오류]카톡ID 확인 후 재신청");
			textItemContents.setTextColor(Color.RED);
		} else if (item.state.contains("실패2")) {
			imgCellIcon.setVisibility(View.INVISIBLE);
			textItemContents.setText("[오류]'giftsupport' 카톡친추 후 재신청");
			textItemContents.setTextColor(Color.RED);
		}
	}
}
