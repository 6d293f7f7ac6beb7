/*
 * Ranking screen with three tabs and a field for posting a one-line comment. rank_mode holds the
 * active tab; a tab button reloads only when it changes the mode. getRankingInfo recolors the tabs
 * and starts the AsyncTask for that mode. Each ranking task runs a NetworkManager request in the
 * background, then either refills RankingListAdapter from ServiceManager.getAllRankingData or
 * shows the returned message in an alert. DoSetComment posts the field's text, clears the field on
 * success and reloads the active tab. onResume reloads as well, so returning to this screen
 * refreshes the list.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldefen.giftcard.R;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;
import com.meldefen.giftcard.views.RankingListAdapter;

public class RankingFragment extends Fragment {
	
	RankingListAdapter listAdapter;
	
	TextView textTalkLabel;
	Button btnSubmit;
	
	Button btnTabWeek;
	Button btnTabTotal;
	Button btnTabFriends;
	
	ListView rankingList;
	EditText editTextTalk;

	/**
	 * getRankingInfo handles only 0, 1 and 2; any other value recolors nothing and loads nothing.
	 */
	int rank_mode = 0;	// 0 - week / 1 - total / 2 - friends

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_ranking, container, false);

		initView(rootView);
		setBtnClickListener();
		// Resets to the week tab each time the view is built, so the onResume load that follows
		// fetches the weekly ranking. Neither initView nor setBtnClickListener reads the mode, so
		// this line's position does not matter.
		rank_mode = 0;
		return rootView;
	}

	private void initView(View rootView) {
		
		editTextTalk = (EditText)rootView.findViewById(R.id.editTextTalk);
		textTalkLabel = (TextView)rootView.findViewById(R.id.textTalkLabel);
		btnTabWeek = (Button)rootView.findViewById(R.id.btnTabWeek);
		btnTabTotal = (Button)rootView.findViewById(R.id.btnTabTotal);
		btnTabFriends = (Button)rootView.findViewById(R.id.btnTabFriends);
		btnSubmit = (Button)rootView.findViewById(R.id.btnSubmit);
		rankingList = (ListView)rootView.findViewById(R.id.rankingList);

		// One adapter per view; each ranking task clears and refills it.
		listAdapter = new RankingListAdapter(this.getActivity());
		rankingList.setAdapter(listAdapter);
		
		// Loaded from assets each time the view is built and applied to all six widgets.
		Typeface type = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
		editTextTalk.setTypeface(type);
		textTalkLabel.setTypeface(type);
		btnTabWeek.setTypeface(type);
		btnTabTotal.setTypeface(type);
		btnTabFriends.setTypeface(type);
		btnSubmit.setTypeface(type);		
	}
	
	private void setBtnClickListener() {
		
		btnTabWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the tab that is already active does nothing, so a repeated tap sends no
				// extra request.
				if (rank_mode != 0) {
					rank_mode = 0;
					getRankingInfo();
				}
			}
		});
		
		btnTabTotal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same guard as the week tab, for mode 1.
				if (rank_mode != 1) {
					rank_mode = 1;
					getRankingInfo();
				}
			}
		});

		btnTabFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same guard as the week tab, for mode 2.
				if (rank_mode != 2) {
					rank_mode = 2;
					getRankingInfo();
				}
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty text is ignored; text of only spaces is still sent, since it is not
				// trimmed.
				if (editTextTalk.getText().toString().length() > 0) {
					// 입력된 한줄 OPEN TALK 등록
					new DoSetComment().execute(editTextTalk.getText().toString());
				}
			}
		});		
	}
	
	/**
	 * Colors the selected tab with ranking_text_s_color and the other two with ranking_text_color,
	 * then starts the task for that tab. Called on resume, on tab change and after a comment is
	 * posted.
	 */
	public void getRankingInfo() {
		
		if (rank_mode == 0) {
			btnTabWeek.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_s_color));
			btnTabTotal.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			btnTabFriends.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			// A new task on every call, because an AsyncTask instance executes only once.
			new DoGetRankingWeekTask().execute();
		} else if (rank_mode == 1) {
			btnTabWeek.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			btnTabTotal.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_s_color));
			btnTabFriends.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			new DoGetRankingTotalTask().execute();
		} else if (rank_mode == 2) {
			btnTabWeek.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			btnTabTotal.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_color));
			btnTabFriends.setTextColor(getActivity().getResources().getColor(R.color.ranking_text_s_color));
			new DoGetRankingFriendsTask().execute();
		}
	}

	@Override
	public void onResume() {
		UtilManager.getInstance().printLog(true, "", "RankingFragment - onResume()");

		// Reloads on every resume, including the first one right after onCreateView.
		getRankingInfo();	
		
		super.onResume();
	}

	// 사용자 랭킹 정보 추출
	private class DoGetRankingWeekTask extends AsyncTask<String, Integer, Long> {
		/**
		 * Starts empty and is replaced in doInBackground before onPostExecute reads it.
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
			// Runs off the main thread; only the status is kept here, and the rows are read from
			// ServiceManager afterward.
			ntwk_result = NetworkManager.getInstance().getRankingWeek();
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			// A success code with an empty message or METHOD_SUCCESS refreshes the list; any other
			// non-empty message goes to an alert.
			if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
				
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {
					
					// 랭킹 주간 정보 적용
					listAdapter.clear();
					// The adapter gets the mode as read when the task finishes, then the rows;
					// notifyDataSetChanged makes the ListView redraw with them.
					listAdapter.setMode(rank_mode);
					// Rows come from the shared ServiceManager store, not from ntwk_result.
					listAdapter.addItems(ServiceManager.getInstance().getAllRankingData());
					listAdapter.notifyDataSetChanged();
				}
			} else {
				// On a failure code the result message is shown as returned, even if it is empty.
				UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
			}
		}
	}
	
	// 사용자 랭킹 정보 추출
	private class DoGetRankingTotalTask extends AsyncTask<String, Integer, Long> {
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
			// Same flow as the week task, with the all-time request.
			ntwk_result = NetworkManager.getInstance().getRankingTotal();
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
				
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {
					
					// 랭킹 전체 정보 적용
					listAdapter.clear();
					// Same refill order as the week task: clear, mode, rows, then notify.
					listAdapter.setMode(rank_mode);
					listAdapter.addItems(ServiceManager.getInstance().getAllRankingData());
					listAdapter.notifyDataSetChanged();
				}
			} else {
				// Failure shows the result message as returned.
				UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
			}
		}
	}

	// 사용자 랭킹 정보 추출
	private class DoGetRankingFriendsTask extends AsyncTask<String, Integer, Long> {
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
			// Same flow as the week task, with the friends request.
			ntwk_result = NetworkManager.getInstance().getRankingFriends();
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {

				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {

					// 랭킹 친구 정보 적용
					listAdapter.clear();
					// Same refill order as the other two ranking tasks.
					listAdapter.setMode(rank_mode);
					listAdapter.addItems(ServiceManager.getInstance().getAllRankingData());
					listAdapter.notifyDataSetChanged();
				}
			} else {
				// Failure shows the result message as returned.
				UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
			}
		}
	}

	// 유저코멘트 셋팅
	private class DoSetComment extends AsyncTask<String, Integer, Long> {
		/**
		 * Starts empty and is replaced by the setComment result in doInBackground.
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
			// The text is the one in the field when the button was tapped.
			ntwk_result = NetworkManager.getInstance().setComment(data[0]);
			// The return value is unused; onPostExecute reads only ntwk_result.
			return 0L;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS) {
				// Same message rule as the ranking tasks: a non-empty message other than
				// METHOD_SUCCESS is shown instead of treating the post as done.
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS") ) {
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
				} else {
					// Cleared only on success, so a failed post keeps the typed text in the field.
					editTextTalk.setText("");
					editTextTalk.clearFocus();

					// Confirms the post, then the list reloads below so the new comment can
					// appear.
					UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_complete_set_comment), false);
					
					// 랭킹 정보 재조회
					getRankingInfo();
				}
			} else {
				// Any failure code shows the fixed server error text, not the server message.
				UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_err_server), false);
			}
		}
	}
}
