/*
 * Plain holder of five strings, each starting empty, with no behavior.
 */
package com.meldefen.giftcard.classet;

public class RequestItem {

	public String item_name = "";
	public String item_contents = "";
	public String item_request_date = "";
	public String item_exinfo = "";
	public String state = "";
	
}
