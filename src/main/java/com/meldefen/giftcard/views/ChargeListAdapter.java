/*
 * Feeds the charge list with six rows, where the row's position is both its item and its id. Each
 * row is a ChargeListView that is reused when the list passes one back. Button presses reach
 * callers through the static listener.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Charge list adapter: six fixed rows, one per charge type of Values, each drawn by its position.
 */
public class ChargeListAdapter extends BaseAdapter {
	Context mContext;

	public ChargeListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Fixed at six, so a position passed to ChargeListView.setData is always 0 to 5.
		return 6;
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeListView temp;

		if (convertView == null) {
			temp = new ChargeListView(mContext);
		} else {
			temp = (ChargeListView) convertView;
		}

		// Recycled rows are refilled here, so a reused view never keeps the previous position's
		// data.
		temp.setData(position);

		// Installed only once, on the first row drawn. Every later row shares this static
		// ChargeListView.listener.
		if (ChargeListView.listener == null) {
			ChargeListView.listener = new CommonListInterface() {

				@Override
				public void onSelectedItemBtn(int position) {
					listener.onSelectedItemBtn(position);
				}
			};
		}

		return temp;
	}

	/**
	 * Static, so one callback serves every instance of this adapter. It is read when a row button
	 * is pressed, not when the row is drawn.
	 */
	public static CommonListInterface listener;
}
