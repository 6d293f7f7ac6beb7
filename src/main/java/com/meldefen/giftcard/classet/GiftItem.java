/*
 * Plain holder of a title, a name and an integer price.
 */
package com.meldefen.giftcard.classet;

public class GiftItem {

	public String item_title = "";
	public String item_name = "";
	public int item_price = 0;
}
