/*
 * Supplies MainActivity's view pager with its four pages, keyed by the activity's FRAGMENT_*
 * position constants. getItem builds a new fragment for a position. instantiateItem records
 * whichever fragment the pager ends up using, so getFragment can return the live page later.
 */
package com.meldefen.giftcard;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meldefen.giftcard.fragment.AdFragment;
import com.meldefen.giftcard.fragment.HomeFragment;
import com.meldefen.giftcard.fragment.RankingFragment;
import com.meldefen.giftcard.fragment.StoreFragment;

/**
 * The four main tabs in MainActivity's FRAGMENT_* order. The pager builds each page when it first
 * needs it; getFragment gives null until then.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Its length, 4, is also the page count that getCount reports. A slot stays null until the
	 * pager instantiates that page.
	 */
	Fragment[] fragments = new Fragment[4];

	public MainPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than the ad, store and ranking constants falls to the default and
		// gets a HomeFragment.
		switch (position) {
			case MainActivity.FRAGMENT_AD:
				return new AdFragment();
			case MainActivity.FRAGMENT_STORE:
				return new StoreFragment();
			case MainActivity.FRAGMENT_RANKING:
				return new RankingFragment();
			default:
				return new HomeFragment();
		}
	}

	/**
	 * FragmentPagerAdapter may hand back a fragment the FragmentManager already holds rather than
	 * calling getItem. Storing the result here keeps the array pointing at the instance actually
	 * shown.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments[position] = fragment;
		return fragment;
	}

	/**
	 * Returns null for a page the pager has not instantiated yet.
	 */
	public Fragment getFragment(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
