/*
 * Renders one ranking row: a rank badge chosen from the position, the nickname, a comment with a
 * fallback, and a score whose suffix depends on the mode passed in by the adapter.
 */
package com.meldefen.giftcard.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldefen.giftcard.R;
import com.meldefen.giftcard.classet.RankingData;

public class RankingListView extends RelativeLayout {
	Context mContext;

	TextView textCellName, textCellTalk, textCellScore;
	Button btnCellIcon;
	int position;
	
	public static CommonListInterface listener;
	
	public RankingListView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablecell_ranking, this, true);
		
		textCellName = (TextView) findViewById(R.id.textCellName);
		textCellTalk = (TextView) findViewById(R.id.textCellTalk);
		textCellScore = (TextView) findViewById(R.id.textCellScore);

		btnCellIcon = (Button) findViewById(R.id.btnCellIcon);
		
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
		textCellName.setTypeface(typeFace);
		textCellTalk.setTypeface(typeFace);
		textCellScore.setTypeface(typeFace);
		
		Typeface ntypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue.ttf");
		btnCellIcon.setTypeface(ntypeFace);
	}
	
	public void setData(int position, RankingData data, int rank_mode) {
		this.position = position;
		
		// Cleared first so that a recycled row which last showed a number shows only the crown.
		// Every branch also sets the background, so no stale badge survives recycling.
		btnCellIcon.setText("");
		if (position == 0) { // first
			btnCellIcon.setBackgroundResource(R.drawable.crown1);
		} else if (position == 1) { // second
			btnCellIcon.setBackgroundResource(R.drawable.crown2);
		} else if (position == 2) { // third
			btnCellIcon.setBackgroundResource(R.drawable.crown3);
		} else { // fourth and below
			// Position is zero-based, so position 3 shows "4" and position 9 shows "10".
			btnCellIcon.setText(String.valueOf(position+1));
			btnCellIcon.setBackgroundDrawable(null);
		}
		
		textCellName.setText(data.nickname);
		
		// An empty comment falls back to the rank, e.g. position 0 gives "1등!". comment must not
		// be null, since length() is called on it.
		if (data.comment.length() == 0) {
			textCellTalk.setText(String.valueOf(position + 1) + "등!");
		} else {
			textCellTalk.setText(data.comment);
		}
		
		// Mode 2 appends "명" on the same line, while any other mode puts "코인" on a second line;
		// e.g. 1200 shows 1200, a line break, then 코인.
		if (rank_mode == 2) {
			textCellScore.setText(String.valueOf(data.total_point) + "명");
		} else {
			textCellScore.setText(String.valueOf(data.total_point) + "\n코인");
		}
	}
}
