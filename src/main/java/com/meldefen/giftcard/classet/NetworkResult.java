/*
 * Holds a result code string, request method and message; getCodeToInt parses the code.
 */
package com.meldefen.giftcard.classet;

public class NetworkResult {

	public String network_code = "";
	public String network_req_method = "";
	public String network_result_msg = "";
	
	public int getCodeToInt() {
		return Integer.valueOf(network_code);
	}
}
