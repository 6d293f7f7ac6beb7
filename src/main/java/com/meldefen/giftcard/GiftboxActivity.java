/*
 * Shows the user's gift requests fetched from the server and lets the user re-request an item
 * whose state is a failure. onCreate builds the views and starts DoGetInventoryInfoTask. That task
 * clears the request items held by ServiceManager, fetches them on a background thread, and in
 * onPostExecute either fills the adapter or shows the empty-list warning. Tapping a failed item's
 * button goes through the static GiftboxListAdapter listener and opens RERequestActivity for a
 * result. An OK result runs the task again, so the list reflects the new request.
 */
package com.meldefen.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.classet.RequestItem;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;
import com.meldefen.giftcard.views.CommonListInterface;
import com.meldefen.giftcard.views.GiftboxListAdapter;

public class GiftboxActivity extends Activity {

	ListView itemList;
	TextView textGiftboxGuide, textGiftboxWarning, textGiftboxTitle;

	GiftboxListAdapter listAdapter;
	/**
	 * Request code for the re-request popup; onActivityResult refreshes the list only for this
	 * code together with RESULT_OK.
	 */
	public final static int REQ_REQUEST_ACTIVITY = 4001;	// 선물요청 창

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftbox);
		
		initView();
		new DoGetInventoryInfoTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static listener would keep this finished activity and its views.
		GiftboxListAdapter.listener = null;
		super.onDestroy();
	}

	private void initView() {
		textGiftboxGuide = (TextView) findViewById(R.id.textGiftboxGuide);
		textGiftboxWarning = (TextView) findViewById(R.id.textGiftboxWarning);
		textGiftboxTitle = (TextView) findViewById(R.id.textGiftboxTitle);
		itemList = (ListView) findViewById(R.id.itemList);
		listAdapter = new GiftboxListAdapter(this);
		itemList.setAdapter(listAdapter);

		// The listener is a static field, so it is shared by every GiftboxListAdapter instance and
		// must be set again here each time the activity is created. Only the three failure states
		// open the re-request popup; a tap on any other state does nothing.
		GiftboxListAdapter.listener = new CommonListInterface() {

			@Override
			public void onSelectedItemBtn(int pos) {
				RequestItem item = listAdapter.getItem(pos);
				String state = item.state;
				if(state.contentEquals("실패1") ||
						state.contentEquals("실패2") ||
						state.contentEquals("실패")){
					showReRequestPopup(item.item_request_date, item.item_exinfo, item.item_name);
				}
			}
		};
		
		// 폰트 적용
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/NotoSans-Regular.ttf");
		textGiftboxGuide.setTypeface(typeFace);
		textGiftboxWarning.setTypeface(typeFace);
		textGiftboxTitle.setTypeface(typeFace);

	}

	// 백버튼 조정
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only a back key press finishes the activity and is reported as handled; every other key
		// goes to the default handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			// Pass through any events not handled
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled popup, or any result other than RESULT_OK, leaves the list as it was without
		// reloading.
		if(resultCode != RESULT_OK){
		} else {
			switch(requestCode){
			// 재요청 팝업 결과
			case REQ_REQUEST_ACTIVITY:
				new DoGetInventoryInfoTask().execute();
				break;
			default:
				break;
			}
		}
		
	}
	
	// 재요청하기 팝업 띄우기
	private void showReRequestPopup(String request_date, String ext_info, String name) {
		Intent popup = new Intent(GiftboxActivity.this, RERequestActivity.class);
		popup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		popup.putExtra("RequestDate", request_date);
		popup.putExtra("ITEM_TITLE", ext_info);
		popup.putExtra("ITEM_NAME", name);						// 상품명
		
		startActivityForResult(popup, REQ_REQUEST_ACTIVITY);
		overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
	}
	
	// Data Gathering

	private class DoGetInventoryInfoTask extends AsyncTask<String, Integer, Long> {
		/**
		 * doInBackground replaces this field with the server result, and onPostExecute later reads
		 * it on the UI thread.
		 */
		private NetworkResult ntwk_result = new NetworkResult();			// 서버에서 얻은 결과를 저장
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Long doInBackground(String... strData) {

			// Clears the shared request items before the fetch, so items from an earlier run are
			// not shown again after a refresh.
			ServiceManager.getInstance().resetRequestItems();
			ntwk_result = NetworkManager.getInstance().getRequestData();

			return 0L;
		}

		@Override
		protected void onPostExecute(final Long result) {
			// There are three outcomes. A success code with a message that is neither empty nor
			// "METHOD_SUCCESS" shows that message. A success code with an empty or
			// "METHOD_SUCCESS" message updates the list. Any other code shows the generic server
			// error.
			if(ntwk_result.getCodeToInt() == NetworkManager.ERR_SUCCESS){
				if(ntwk_result.network_result_msg.length() > 0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")){
					UtilManager.getInstance().showAlertDialog(GiftboxActivity.this, getString(R.string.app_name),
							ntwk_result.network_result_msg, true);
				} else {
					// With items, the guide is shown and the adapter is refilled. With none, the
					// warning is shown and the adapter is emptied. Either way the adapter is
					// cleared first, so old rows never remain after a reload.
					if (ServiceManager.getInstance().getAllRequestItems().size() > 0) {
						textGiftboxWarning.setVisibility(View.INVISIBLE);
						textGiftboxGuide.setVisibility(View.VISIBLE);
						listAdapter.clear();
						listAdapter.addItems(ServiceManager.getInstance().getAllRequestItems());
						listAdapter.notifyDataSetChanged();
					} else {
						textGiftboxWarning.setVisibility(View.VISIBLE);
						textGiftboxGuide.setVisibility(View.INVISIBLE);
						listAdapter.clear();
						listAdapter.notifyDataSetChanged();
					}
				}

			} else {
				UtilManager.getInstance().showAlertDialog(GiftboxActivity.this, getString(R.string.app_name),
						getString(R.string.msg_err_server), false);
			}
		}
	}

}
