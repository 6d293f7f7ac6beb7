/*
 * Adapts a list of GiftItem entries into StoreListView rows, recycling rows and rebinding each
 * with its position and item. Row taps reach this adapter's static listener through a forwarder
 * installed once into StoreListView's static listener.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldefen.giftcard.classet.GiftItem;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<GiftItem> mItems = new ArrayList<GiftItem>();
	
	public StoreListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Item changes send no notification, so call notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public void clear() {
		mItems.clear();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public GiftItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(GiftItem item) {
		mItems.add(item);
	}
	
	public void addItems(ArrayList<GiftItem> items) {
		mItems.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreListView temp;
		
		GiftItem item = mItems.get(position);
		if (convertView == null) {
			temp = new StoreListView(mContext);
		} else {
			temp = (StoreListView) convertView;
		}
		
		temp.setData(position, item);
		
		// The forwarder is static and installed only while unset, so it stays in place across
		// adapters. It reads StoreListAdapter.listener at tap time, and that field must be set by
		// then.
		if (StoreListView.listener == null) {
			StoreListView.listener = new CommonListInterface() {
				
				@Override
				public void onSelectedItemBtn(int position) {
					listener.onSelectedItemBtn(position);
				}
			};
		}
		
		return temp;
	}
	
	public static CommonListInterface listener;
}
