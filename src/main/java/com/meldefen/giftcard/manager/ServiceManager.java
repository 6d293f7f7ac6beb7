/*
 * Holds in-memory session state shared across screens through a lazily created singleton: login
 * and validation status, point balance, update and notice text, and four lists. Each list is
 * refilled by calling its reset method and then appending one element per set call. The getters
 * return the live list objects, so callers see later changes, and any change a caller makes alters
 * the shared data. Nothing here is persisted, so all values reset when the process restarts.
 */
package com.meldefen.giftcard.manager;

import com.meldefen.giftcard.classet.GiftItem;
import com.meldefen.giftcard.classet.LiveData;
import com.meldefen.giftcard.classet.RankingData;
import com.meldefen.giftcard.classet.RequestItem;

import java.util.ArrayList;

public class ServiceManager {
	private final static String TAG = "ServiceManager";
	private static ServiceManager sm_instance	= null;
	
	/**
	 * Null until setCheckLogin has been called with null, "registered" or "unregistered".
	 */
	private String check_login;
	private String validation_fail_msg;
	private GiftItem selectedGiftItem;
	/**
	 * StoreFragment compares this balance with an item's price before allowing an exchange.
	 */
	public int cur_point = 0;
	public int review_enable = 0;
	
	
	/** 인증 관련 */
	private boolean check_validation = false;				// 인증 여부
	public boolean check_user_info = false;
	ArrayList<RankingData> rankingData = new ArrayList<RankingData>();
	ArrayList<RequestItem> requestItems = new ArrayList<RequestItem>();
	ArrayList<LiveData> liveData = new ArrayList<LiveData>();
	ArrayList<GiftItem> giftItems = new ArrayList<GiftItem>();
	public String agreement1 = "";
	public String agreement2 = "";
	public String check_user_info_msg = "";
	
	/** 업데이트 관련 */
	public String latest_version = "1.0.0";
	public String update_message = "";
	public String notice_message = "";
	public String update_url = "";
	
	
	public static ServiceManager getInstance() {
		if(sm_instance == null){
			sm_instance = new ServiceManager();
		}
		
		return sm_instance;
	}
	

	/**
	 * null maps to "nothing", "registered" to "exist" and "unregistered" to "reentrance". Any
	 * other string leaves the previous value unchanged. The null test comes first because
	 * contentEquals on null would throw.
	 */
	public void setCheckLogin(String msg) {
		if(msg==null)
			check_login = "nothing";
		else if(msg.contentEquals("registered"))
			check_login = "exist";
		else if(msg.contentEquals("unregistered"))
			check_login = "reentrance";

		UtilManager.getInstance().printLog(false, TAG, "[setCheckLogin] "+msg+", check_login : "+check_login);
	}
	public String getCheckLogin(){
		UtilManager.getInstance().printLog(false, TAG, "[getCheckLogin] check_login : "+check_login);
		return check_login;
	}
	
	
	/**
	 * The flag and the message are always replaced together, so the message stays paired with the
	 * last result.
	 */
	public void setCheckValidation(boolean flag, String msg) {
		UtilManager.getInstance().printLog(false, TAG, "[setCheckValidation] "+flag + ", msg :" + msg);
		check_validation = flag;
		validation_fail_msg = msg;
	}
	public boolean getCheckValidation() {
		UtilManager.getInstance().printLog(false, TAG, "[getCheckValidation] check_validation : "+check_validation);
		return check_validation;
	}
	public String getCheckValidationMessage() {
		UtilManager.getInstance().printLog(false, TAG, "[getCheckValidationMessage] validation_fail_msg : "+validation_fail_msg);
		return validation_fail_msg;
	}
	
	
	public void resetLiveData(){
		liveData.clear();
	}
	public void setLiveData(LiveData livedata){
		liveData.add(livedata);
	}
	public ArrayList<LiveData> getLiveData() {
		return liveData;
	}
	

	public void resetGiftItems() {
		UtilManager.getInstance().printLog(false, TAG, "[resetGiftItems]");
		giftItems.clear();
	}
	/**
	 * Appends without checking for duplicates. Refilling without resetGiftItems first leaves the
	 * old items in place, and later ones get shifted indexes.
	 */
	public void setGiftItems(GiftItem item){
		UtilManager.getInstance().printLog(false, TAG, "[setGiftItems]");
		giftItems.add(item);
	}
	/**
	 * Returns the same list object each time, not a copy.
	 */
	public ArrayList<GiftItem> getAllGiftItems() {
		UtilManager.getInstance().printLog(false, TAG, "[getAllGiftItems]");
		return giftItems;
	}	
	
	
	/**
	 * Holds a reference until it is replaced. getSelectGiftItem returns null before the first
	 * call.
	 */
	public void selectGiftItem(GiftItem item){
		UtilManager.getInstance().printLog(false, TAG, "[selectGiftItem]");
		selectedGiftItem = item;
	}
	public GiftItem getSelectGiftItem(){
		UtilManager.getInstance().printLog(false, TAG, "[getSelectGiftItem]");
		return selectedGiftItem;
	}
	
	
	public void resetRequestItems() {
		UtilManager.getInstance().printLog(false, TAG, "[resetRequestItems]");
		requestItems.clear();
	}
	public void setRequestItems(RequestItem item) {
		requestItems.add(item);
	}
	public ArrayList<RequestItem> getAllRequestItems() {
		UtilManager.getInstance().printLog(false, TAG, "[getAllRequestItems]");
		return requestItems;
	}
	
	
	public void resetRankingData() {
		UtilManager.getInstance().printLog(false, TAG, "[resetRankingData]");
		rankingData.clear();
	}
	public void setRankingData(RankingData item) {
		rankingData.add(item);
	}
	public ArrayList<RankingData> getAllRankingData() {
		UtilManager.getInstance().printLog(false, TAG, "[getAllRankingData]");
		return rankingData;
	}
	
}
