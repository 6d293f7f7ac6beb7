/*
 * Adapts a list of RequestItem records into GiftboxListView rows, reusing recycled rows and
 * rebinding them with setData. It also links row taps to its own static listener by installing a
 * forwarder, once, into GiftboxListView's static listener.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldefen.giftcard.classet.RequestItem;

import java.util.ArrayList;

public class GiftboxListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<RequestItem> mItems = new ArrayList<RequestItem>();
	
	public GiftboxListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Item changes here and in addItem send no change notification, so the list shows them only
	 * after the caller calls notifyDataSetChanged.
	 */
	public void clear() {
		mItems.clear();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}
	
	@Override
	public RequestItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(RequestItem item) {
		mItems.add(item);
	}
	
	public void addItems(ArrayList<RequestItem> items) {
		mItems.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftboxListView temp;
		
		RequestItem item = mItems.get(position);
		if (convertView == null) {
			temp = new GiftboxListView(mContext);
		} else {
			// The cast relies on this list only ever receiving rows that this adapter created.
			temp = (GiftboxListView) convertView;
		}
		
		temp.setData(position, item);
		
		// Installed only while unset. The forwarder reads GiftboxListAdapter.listener at tap time,
		// so that field may be assigned after the rows exist but must be set before a tap.
		if (GiftboxListView.listener == null) {
			GiftboxListView.listener = new CommonListInterface() {
				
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
