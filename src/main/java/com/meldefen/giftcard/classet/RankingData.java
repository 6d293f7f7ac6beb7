/*
 * Plain holder of a nickname, a comment and an integer point total.
 */
package com.meldefen.giftcard.classet;

public class RankingData {
	
	public String nickname = "";
	public String comment = "";
	public int total_point = 0;
}
