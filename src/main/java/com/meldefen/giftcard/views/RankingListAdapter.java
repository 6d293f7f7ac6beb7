/*
 * Adapts a list of RankingData into RankingListView rows, recycling rows and passing each one its
 * position and the adapter's current rank mode. The rank mode only changes the score suffix inside
 * RankingListView.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldefen.giftcard.classet.RankingData;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<RankingData> mItems = new ArrayList<RankingData>();
	int rank_mode;
	
	public static CommonListInterface listener;
	
	public RankingListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Affects only rows bound afterwards, so rows already on screen keep their old suffix until
	 * the list redraws them.
	 */
	public void setMode(int rank_mode) {
		this.rank_mode = rank_mode;
	}
	
	/**
	 * None of the item-changing methods notify observers, so call notifyDataSetChanged after them.
	 */
	public void clear() {
		mItems.clear();
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public RankingData getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(RankingData item) {
		mItems.add(item);
	}
	
	public void addItems(ArrayList<RankingData> items) {
		mItems.addAll(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingListView temp;
		
		RankingData item = mItems.get(position);
		if (convertView == null) {
			temp = new RankingListView(mContext);
		} else {
			temp = (RankingListView) convertView;
		}
		
		temp.setData(position, item, rank_mode);
		
		return temp;
	}
}
