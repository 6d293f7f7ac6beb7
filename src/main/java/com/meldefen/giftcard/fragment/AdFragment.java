/*
 * Shows a list of charge options and sends a tap on each to an ad SDK screen or a MainActivity
 * action. onCreateView initializes NASWall and then initView builds the list and installs a static
 * ChargeListAdapter listener. The adapter passes a position, which is compared against the Values
 * constants. Every SDK branch first hands the DataManager user ID to that SDK. onDestroyView
 * clears the static listener so it does not outlive the view.
 */
package com.meldefen.giftcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.promotion.IgawPromotion;
import com.nextapps.naswall.NASWall;
import com.meldefen.giftcard.MainActivity;
import com.meldefen.giftcard.R;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.Values;
import com.meldefen.giftcard.views.ChargeListAdapter;
import com.meldefen.giftcard.views.CommonListInterface;
import com.tnkfactory.ad.TnkSession;

public class AdFragment extends Fragment {

	ListView itemList;
	ChargeListAdapter listAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_ad, container, false);

		NASWall.init(getActivity(), false);

		initView(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The static listener would keep this fragment and its activity; initView sets it again.
		ChargeListAdapter.listener = null;
		super.onDestroyView();
	}

	private void initView(View rootView) {

		itemList = (ListView)rootView.findViewById(R.id.itemList);
		listAdapter = new ChargeListAdapter(getActivity());
		itemList.setAdapter(listAdapter);

		// Static field, so taps reach only the listener from the most recently built view. A
		// position that matches no Values constant does nothing.
		ChargeListAdapter.listener = new CommonListInterface () {
			@Override
			public void onSelectedItemBtn(int pos) {

				if (pos == Values.NAS_CHARGE) {
					// NASWall takes the user ID as an argument here, while the other SDKs are
					// given it by a setter just before opening.
					NASWall.open(getActivity(), DataManager.getInstance().getUserID());
				} else if (pos == Values.ADPOPCORN_CHARGE) {
					// 애드팝콘 오퍼월
					IgawCommon.setUserId(DataManager.getInstance().getUserID());
					IgawAdpopcorn.openOfferWall(getActivity());
				} else if (pos == Values.TNK_CHARGE) {
					// TNK오퍼월
					TnkSession.setUserName(getActivity(), DataManager.getInstance().getUserID());
					TnkSession.showAdList(getActivity());
				} else if (pos == Values.SPECIAL_CHARGE) {
					// IGAW 프로모션 광고
					IgawCommon.setUserId(DataManager.getInstance().getUserID());
					IgawPromotion.showAD("special", getActivity());
				} else if (pos == Values.KAKAOTALK_CHARGE) {
					// 카카오톡 공유하기
					((MainActivity)getActivity()).sendKakaoTalkLink();
				} else if (pos == Values.KAKAOSTORY_CHARGE) {
					// 스토리채널 추가하기
					((MainActivity)getActivity()).onClickIsStoryUser();
				}
			}
		};
	}
}
