/*
 * Plain holder of a nickname, an item name and a date string.
 */
package com.meldefen.giftcard.classet;

public class LiveData {
	
	public String nickname = "";
	public String item_name = "";
	public String request_date = "";
	
}
