/*
 * Constants shared across the app: names, a push project identifier, a notification id, display
 * labels for items and integer codes for charge types.
 */
package com.meldefen.giftcard.manager;

public class Values {

	public static final String APP_NAME 	= "giftcard";
	public static final String PROJECT_ID 	= "YOUR_GCM_PROJECT_ID";
	
	public static final int NOTIFICATION_ID = 30101;
	
	
	// Recommand's name
	public static final String RECOMMEND_NAME 	= "기프트";
	public static final String ITEM_NAME_1st 	= "1,000원";
	public static final String ITEM_NAME_2nd 	= "15,000원";
	public static final String ITEM_NAME_3rd 	= "5,000코인";
	
	// charge type
	public static final int NAS_CHARGE 	 	= 0;
	public static final int ADPOPCORN_CHARGE	= 1;
	public static final int TNK_CHARGE	 	= 2;
	public static final int SPECIAL_CHARGE	= 3;
	public static final int KAKAOTALK_CHARGE = 4;
	public static final int KAKAOSTORY_CHARGE = 5;
	
}
