/*
 * Callback contract through which list rows report the position of a tapped row.
 */
package com.meldefen.giftcard.views;

public interface CommonListInterface {
	void onSelectedItemBtn(int position);
}
