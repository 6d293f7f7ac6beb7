/*
 * Shows the gift catalogue from the shared ServiceManager list and lets the user exchange points
 * for one item. The network is called only when that list is empty; otherwise the cached items go
 * straight into the adapter. Row buttons reach the fragment through a static listener on
 * StoreListAdapter, which initView sets and onDestroyView clears. A tap checks the point balance,
 * asks for confirmation, then sends the item index to a background task. Both tasks make the
 * network call off the main thread and answer with dialogs in onPostExecute, doing nothing once
 * the fragment has no activity.
 */
package com.meldefen.giftcard.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meldefen.giftcard.R;
import com.meldefen.giftcard.classet.GiftItem;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.ServiceManager;
import com.meldefen.giftcard.manager.UtilManager;
import com.meldefen.giftcard.views.CommonListInterface;
import com.meldefen.giftcard.views.StoreListAdapter;

public class StoreFragment extends Fragment {
    StoreListAdapter listAdapter;
    ListView storeList;
    TextView textStoreWarning;
    /**
     * Index of the item last confirmed in clickExchangeGift. The OK handler sends it, and
     * DoReqGiftTask reads it to choose its success message, so a later confirmation overwrites it.
     */
    int selectedNum;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store, container, false);
        initView(view);

        // An empty shared list means nothing has been loaded yet. A non-empty one is reused, and
        // the adapter is cleared first so that recreating the view does not duplicate rows.
        if(ServiceManager.getInstance().getAllGiftItems().size()==0)
            new DoGetGiftDataTask().execute();
        else {
            listAdapter.clear();
            listAdapter.addItems(ServiceManager.getInstance().getAllGiftItems());
            listAdapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The static listener would keep this fragment and its activity; initView sets it again.
        StoreListAdapter.listener = null;
        super.onDestroyView();
    }

    private void initView(View v) {

        textStoreWarning = (TextView) v.findViewById(R.id.textStoreWarning);
        // The font is loaded from assets each time the view is created. Typeface.createFromAsset
        // throws at runtime if the file is absent.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
        textStoreWarning.setTypeface(face);

        storeList = (ListView) v.findViewById(R.id.storeList);
        listAdapter = new StoreListAdapter(getActivity());
        storeList.setAdapter(listAdapter);
        // Being static, one callback serves every adapter instance. The int it receives is used as
        // an index into ServiceManager's gift list.
        StoreListAdapter.listener = new CommonListInterface() {
			@Override
			public void onSelectedItemBtn(int num) {
            	clickExchangeGift(num);
			}
        };
    }


    private void clickExchangeGift(int num) {

        // The index goes straight into the shared list, so adapter rows must keep the same order
        // as getAllGiftItems. An index outside the list throws IndexOutOfBoundsException.
        GiftItem item = ServiceManager.getInstance().getAllGiftItems().get(num);
        // Only a balance below the price is refused. For example, 900 points against a price of
        // 1000 shows the error dialog and sends nothing, while 1000 against 1000 goes on to
        // confirmation.
        if(ServiceManager.getInstance().cur_point < item.item_price){
            UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_err_no_gold), false);
        }else{
            selectedNum = num;

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The index travels as a String because the task takes String parameters, and
                    // doInBackground parses it back.
                    new DoReqGiftTask().execute(String.valueOf(selectedNum));
                }
            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alert.setTitle(R.string.app_name);

            // The text is the item name and price joined with the request_agree string resource.
            final String message = item.item_name + "을 선택하셨습니다. '확인'을 누르시면 " + item.item_price + getString(R.string.request_agree);
            alert.setMessage(message);

            alert.show();
        }
    }


    private class DoGetGiftDataTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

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
            // This runs on a worker thread. The result is kept in the field for onPostExecute, and
            // the returned Long is not read.
            ntwk_result = NetworkManager.getInstance().getGiftInfo();
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            // A fragment that has left its activity has no screen to answer on.
            if(getActivity()==null)
                return;
            // A code other than success shows nothing here. For example, a success code with an
            // empty message or "METHOD_SUCCESS" reloads the list, while a success code with any
            // other text shows that text.
            if(ntwk_result.getCodeToInt()==NetworkManager.ERR_SUCCESS){
                if(ntwk_result.network_result_msg.length()>0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")){
                    UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }else{
                    listAdapter.clear();
                    listAdapter.addItems(ServiceManager.getInstance().getAllGiftItems());
                    listAdapter.notifyDataSetChanged();
                }

            }

        }
    }

    private class DoReqGiftTask extends AsyncTask<String, Integer, Long> {
        private NetworkResult ntwk_result = new NetworkResult();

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
            // strData[0] is the String built from selectedNum, so parseInt receives a plain
            // decimal index.
            ntwk_result = NetworkManager.getInstance().requestGift(Integer.parseInt(strData[0]));
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            if(getActivity()==null)
                return;
            if(ntwk_result.getCodeToInt()==NetworkManager.ERR_SUCCESS){

                if(ntwk_result.network_result_msg.length()>0 && !ntwk_result.network_result_msg.equals("METHOD_SUCCESS")){
                    UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), ntwk_result.network_result_msg, true);
                }else{

                    // Index 0 gets one completion message, and every other index gets the other.
                    if(selectedNum==0)
                        UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_complete_request_munsang), false);
                    else
                        UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_complete_request_giftcard), false);

                }

            }else {
                // Any non-success code here shows the generic server error, unlike the list
                // download.
                UtilManager.getInstance().showAlertDialog(getActivity(), getString(R.string.app_name), getString(R.string.msg_err_server), false);
            }

        }
    }
}
