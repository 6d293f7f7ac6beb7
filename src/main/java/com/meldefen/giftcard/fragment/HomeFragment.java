/*
 * Home screen showing the user's nickname, current point total and a scrolling notice, with two
 * buttons that hand off to MainActivity. initView binds the views, applies the bundled font and
 * shows the ServiceManager notice if one is already loaded. On every resume the marquee restarts
 * and a fresh DoGetUserPointInfoTask starts. The notice is also applied then if it arrived after
 * the view was built. The task fetches points in the background, then either shows a server
 * message in an alert or formats ServiceManager.cur_point into the label.
 */
package com.meldefen.giftcard.fragment;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldefen.giftcard.MainActivity;
import com.meldefen.giftcard.R;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;

import java.text.DecimalFormat;

public class HomeFragment extends Fragment {

	Button btnInviteFriend;
	Button btnGiftList;

	TextView textLiveData;
	TextView textPointLabel;
	TextView textCurrentPoint;
	TextView textCurrentPointLabel;

	/**
	 * Set once the notice text is placed, so onResume does not set it again; initView sets it
	 * whenever a notice exists, regardless of this flag.
	 */
	boolean apply_notice_msg = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		
		btnInviteFriend = (Button)rootView.findViewById(R.id.btnInviteFriend);
		btnGiftList = (Button)rootView.findViewById(R.id.btnGiftList);
		
		textLiveData = (TextView)rootView.findViewById(R.id.textLiveData);
		textPointLabel = (TextView)rootView.findViewById(R.id.textPointLabel);
		textCurrentPoint = (TextView)rootView.findViewById(R.id.textCurrentPoint);
		textCurrentPointLabel = (TextView)rootView.findViewById(R.id.textCurrentPointLabel);
		
		// Loaded from assets each time the view is built, then shared by all six views.
		Typeface type = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
		textPointLabel.setTypeface(type);
		textCurrentPoint.setTypeface(type);
		textCurrentPointLabel.setTypeface(type);
		textLiveData.setTypeface(type);
		btnGiftList.setTypeface(type);
		btnInviteFriend.setTypeface(type);
		
		// 공지 marquee 작용
		textLiveData.setSelected(true);
		
		textPointLabel.setText(DataManager.getInstance().getNickname() + getActivity().getString(R.string.main_point_label));

		btnGiftList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).moveToGiftbox();
			}
		});
		
		btnInviteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).showRecommendPopup();	
			}
		});
		
		// 공지사항 데이터 적용
		if (ServiceManager.getInstance().notice_message.length() > 0) {
			apply_notice_msg = true;
			textLiveData.setText(ServiceManager.getInstance().notice_message);
		}
	}

	/**
	 * Reads the shared ServiceManager.cur_point rather than any task result, so it shows whatever
	 * value is stored there when called.
	 */
	public void setCurrentPoint() {
		// Groups digits in threes with no fraction digits, e.g. 1234567 becomes 1,234,567 where
		// the default locale groups with commas.
		DecimalFormat myFormatter = new DecimalFormat("###,###");
		String formattedStringPrice = myFormatter.format(ServiceManager.getInstance().cur_point);
		textCurrentPoint.setText(formattedStringPrice);
	}

	@Override
	public void onResume() {
		
		UtilManager.getInstance().printLog(true, "", "HomeFragment - onResume()");
		
		// 라이브 데이터 공지 적용 시 marquee 작용을 위한 코드
		textLiveData.setSelected(false);
		// setSelected(true) on a view already selected changes nothing, so it is first cleared to
		// make the marquee start again after returning to this screen.
		textLiveData.setSelected(true);

		// A new task each time, because an AsyncTask instance can execute only once.
		new DoGetUserPointInfoTask().execute();	
		
		// 공지사항 데이터 적용
		if (!apply_notice_msg && ServiceManager.getInstance().notice_message.length() > 0) {
			apply_notice_msg = true;
			textLiveData.setText(ServiceManager.getInstance().notice_message);
		}
		
		super.onResume();
	}
	
	// 유저의 포인트 정보 갱신
	private class DoGetUserPointInfoTask extends AsyncTask<String, Integer, Long> {
		/**
		 * Starts as an empty result and is replaced in doInBackground before onPostExecute reads
		 * it.
		 */
		private NetworkResult ntwk_result = new NetworkResult();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Long doInBackground(String... data) {	
			// Runs on a background thread; ntwk_result is read only in onPostExecute, on the main
			// thread.
			ntwk_result = NetworkManager.getInstance().getUserPointInfo();
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// A fragment that has left its activity has no screen to answer on.
			if (getActivity() == null) {
				return;
			}
			// A success code is not enough. A non-empty message other than METHOD_SUCCESS goes to
			// an alert instead, while an empty message or METHOD_SUCCESS leads to setCurrentPoint.
			if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {
					setCurrentPoint();
				}
			} else {
				// Any other code shows the fixed network error text, not the server message.
				UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_app_error_network), true);
			}
		}
	}
}
