/*
 * Wraps every server call the gift-card app makes as a blocking HTTP form POST, then folds the
 * JSON reply into a NetworkResult and into fields of the ServiceManager singleton. Each API method
 * builds name/value pairs whose "method" pair names the server operation. It sends them through
 * sendHttpPostMsg to either the user endpoint or the apps endpoint. The reply is parsed as a
 * "head" object (code, method, msg) plus, for data calls, a "body". Transport failures are
 * recorded in the shared lastErrorCode, while reply problems surface in the returned result's
 * network_code; user_id and nickname are read from DataManager at call time, so they must be set
 * before those calls run.
 */
package com.meldefen.giftcard.manager;

import com.meldefen.giftcard.classet.GiftItem;
import com.meldefen.giftcard.classet.NetworkResult;
import com.meldefen.giftcard.classet.RankingData;
import com.meldefen.giftcard.classet.RequestItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
	
	/////////////////////////Network Error Codes////////////////////////////	
	public static final int ERR_SUCCESS = 0;
	/**
	 * Of the codes in this block, ERR_SUCCESS, ERR_JSON_EXCEPTION and ERR_SYSTEM_EXCEPTION are the
	 * only ones this class assigns or tests; the others are only declared here.
	 */
	public static final int ERR_MISSING_PARAMETER = 1000;
	public static final int ERR_INVALID_PARAMETER = 1001;
	public static final int ERR_UNKNOWN_API_METHOD = 4000;
	public static final int ERR_GAME_NOT_IN_PROGRESS = 2000;
	public static final int ERR_PLAYER_NOT_EXIST = 2001;
	public static final int ERR_EVENT_NOT_IN_PROGRESS = 2100;
	public static final int ERR_EVENT_ALREADY_APPLIED = 2101;
	public static final int ERR_CONFIRM_CODE_INVALID = 2102;
	public static final int ERR_ALREADY_RECEIVED = 2103;
	public static final int ERR_EVENT_NOT_APPLIED = 2104;
	
	public static final int NOT_SPECIFIED_ERROR = 5000;
	/**
	 * Written as the decimal string "6000" into network_code whenever a reply cannot be parsed.
	 * This includes the empty string sendHttpPostMsg returns after a transport failure.
	 */
	public static final int ERR_JSON_EXCEPTION = 6000;
	
	/**
	 * Both send methods store this in lastErrorCode for any exception, whatever its type; the 9000
	 * to 9400 codes below are not set by this class.
	 */
	public static final int ERR_SYSTEM_EXCEPTION = 8000;
	public static final int ERR_UNKNOWN_EXCEPTION = 9000;
	public static final int ERR_UNSUPPORTED_ENCODING_EXCEPTION = 9100;
	public static final int ERR_CLIENT_PROTOCOL_EXCEPTION = 9200;
	public static final int ERR_IO_EXCEPTION = 9300;
	public static final int ERR_PARSE_EXCEPTION = 9400;

	private final static String TAG = "NetworkManager";
	
	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static NetworkManager nm_instance = null;
	/**
	 * These are static but assigned in the private constructor, so they hold only the scheme
	 * prefix until the first getInstance() call; every API method reads one of them as its target.
	 */
	private static String USER_URL = "http://";
	private static String APPS_URL = "http://";
	private int lastErrorCode = ERR_SUCCESS;
	
	/**
	 * Defaults used when the giftcard.host and giftcard.port system properties are absent;
	 * app_port and user_port hold the same value.
	 */
	String ip_address = "203.0.113.1";
	String app_port = "39715";
	String user_port = "39715";
	/**
	 * Path segments appended to form APPS_URL (ending in /api) and USER_URL (ending in /user).
	 */
	String api = "api";
	String user = "user";
	
	private NetworkManager() {
		// -Dgiftcard.host and -Dgiftcard.port point the app at another server, such as the stand-in
		APPS_URL = "http://" + System.getProperty("giftcard.host", ip_address) + ":" + System.getProperty("giftcard.port", app_port) + "/" + api;
		USER_URL = "http://" + System.getProperty("giftcard.host", ip_address) + ":" + System.getProperty("giftcard.port", user_port) + "/" + user;
	}
		
	/**
	 * The endpoint URLs are built inside this first construction, so system properties changed
	 * after the first call no longer affect them.
	 */
	public static NetworkManager getInstance() {
		if ( nm_instance == null ) {
			nm_instance = new NetworkManager();
		}
		return nm_instance;
	}
		
	/**
	 * Overwritten by every send, so it only reflects the most recent request, not the whole
	 * session.
	 */
	public void setLastErrorCode(int code) {
		lastErrorCode = code;
	}
	
	public int getLastErrorCode() {
		return lastErrorCode;
	}
	
	/**
	 * Performs a blocking GET with a fresh client per call, a 4000 ms connect timeout and a 6000
	 * ms read timeout, and returns the body text. On any exception it logs, sets
	 * ERR_SYSTEM_EXCEPTION and falls through to return response. That is still "" because response
	 * is only assigned once the entity has been fully read.
	 */
	public String sendHttpGetMsg(String urlAddr) {
		String response = "";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6000);
	
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet get = new HttpGet(urlAddr);
	
			HttpResponse responseGet = client.execute(get);
	
			HttpEntity resEntityGet = responseGet.getEntity();
	
			// A reply without an entity leaves the result as "" while still counting as
			// ERR_SUCCESS.
			if (resEntityGet != null) {
				response = EntityUtils.toString(resEntityGet);
			}
			
			setLastErrorCode(ERR_SUCCESS);			
		} catch (Exception e) {
			UtilManager.getInstance().printLog(false, TAG, "[sendHttpGetMsg] exception occured : " + e.getMessage());
			e.printStackTrace();
			setLastErrorCode(ERR_SYSTEM_EXCEPTION);
		}
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpGetMsg] response : " + response);
		return response;
	}
	
	/**
	 * Same client setup and timeouts as the GET path, but sends params as a form-encoded body;
	 * every API method in this class goes through here. On failure it returns "" early, skipping
	 * the response log, and callers then fail to parse that empty text.
	 */
	public String sendHttpPostMsg(String URL, List<NameValuePair> params) {
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg]");
		String response = "";
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 4000);
			HttpConnectionParams.setSoTimeout(httpParameters, 6000);
	
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost post = new HttpPost(URL);
			// The charset is named explicitly so non-ASCII values such as nicknames and comments
			// are percent-encoded as UTF-8; an encoding failure here lands in the catch like any
			// other exception.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			post.setEntity(ent);
	
			// Any HTTP status counts as success here. A non-JSON error page is returned as text
			// and makes the caller's parse fail with ERR_JSON_EXCEPTION.
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
	
			if (resEntity != null) {
				response = EntityUtils.toString(resEntity);
			}
			
			setLastErrorCode(ERR_SUCCESS);
		} catch (Exception e) {	
			UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg] exception occured : " + e.getMessage());
			e.printStackTrace();			
			setLastErrorCode(ERR_SYSTEM_EXCEPTION);

			return "";
		}
		UtilManager.getInstance().printLog(false, TAG, "[sendHttpPostMsg] response : " + response);
		return response;
	}		
		
	/**
	 * Fetches agreement text from the apps endpoint. type is sent as agrmt_type and also picks the
	 * target: 1 writes ServiceManager.agreement1, and any other value, such as 2 or 0, writes
	 * agreement2.
	 */
	public NetworkResult getAgreement(int type) {
		UtilManager.getInstance().printLog(false, TAG, "[getAgreement]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;
		JSONArray arrBody = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_agreement"));
		params.add(new BasicNameValuePair("agrmt_type", String.valueOf(type)));
		
		
		// After a failed send, rawResult is "" and new JSONObject("") throws. The result then
		// carries network_code "6000" while lastErrorCode holds 8000, so callers see two different
		// codes for one failure.
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			// The head is read as a string and parsed again as an object. If code, method or msg
			// is missing, the JSONException overwrites whatever code was already copied.
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			
			// The body is only parsed when getCodeToInt() equals ERR_SUCCESS; any other code
			// returns with ServiceManager unchanged.
			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				// only the first entry is used
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
					// With an empty array neither agreement field is written, so the previous text
					// stays in place.
					if (type == 1)
						ServiceManager.getInstance().agreement1 = body.getString("agreement");	
					else	
						ServiceManager.getInstance().agreement2 = body.getString("agreement");	
	
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}		
		
	/**
	 * Posts user_signout to the user endpoint with the current user_id and nickname from
	 * DataManager. Only the head is read, so nothing in ServiceManager changes.
	 */
	public NetworkResult signout() {
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;	
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "user_signout"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Asks the user endpoint to check a nickname and recommend value. On success the verdict goes
	 * to ServiceManager.check_user_info and its text to check_user_info_msg, which callers read
	 * after this returns.
	 */
	public NetworkResult checkUserInfo(String nickname, String recommend) {
		UtilManager.getInstance().printLog(false, TAG, "[checkUserInfo]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "check_user_info"));
		params.add(new BasicNameValuePair("app_name","giftcard"));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("recommend", recommend));
		
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[checkUserInfo] msg : " + result.network_result_msg);
			
			if (result.getCodeToInt() == ERR_SUCCESS) {
				body = new JSONObject(response.getString("body"));
                
				// Here body is a single object, not an array as in the other data calls.
				// getBoolean accepts true/false or the strings "true"/"false"; anything else
				// raises ERR_JSON_EXCEPTION after the head fields were already copied.
				ServiceManager.getInstance().check_user_info = body.getBoolean("check_flag");
				ServiceManager.getInstance().check_user_info_msg = body.getString("check_msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Unlike the other user calls, this takes user_id and nickname as arguments instead of reading
	 * DataManager, so it does not depend on DataManager being filled.
	 */
	public NetworkResult registerUserInfo(String user_id, String nickname, String recommend) {
		UtilManager.getInstance().printLog(false, TAG, "[registerUserInfo]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "register_user_info"));
		params.add(new BasicNameValuePair("app_name","giftcard"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("recommend", recommend));
		
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[registerUserInfo] msg : " + result.network_result_msg);

		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}
	
	/**
	 * Only the head's code tells whether the change was accepted. In this class,
	 * ServiceManager.review_enable is refreshed only by getUserPointInfo, so call that afterwards
	 * to see the new flag locally.
	 */
	public NetworkResult setReviewEnable() {
		UtilManager.getInstance().printLog(false, TAG, "[setReviewEnable]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;	
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "set_review_enable"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[setReviewEnable] msg : " + result.network_result_msg);
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}		
	
	/**
	 * Loads app-wide startup values, so no user fields are sent. The first body entry fills
	 * latest_version, notice_message, update_message and update_url; all four keys must be present
	 * for every field to update.
	 */
	public NetworkResult getInitData() {
		UtilManager.getInstance().printLog(false, TAG, "[getInitData]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;
		JSONArray arrBody = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "load_init_data"));
		params.add(new BasicNameValuePair("app_name","giftcard"));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");
			UtilManager.getInstance().printLog(false, TAG, "[getInitData] msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
					// Assignments run in order. A reply lacking notice_msg leaves latest_version
					// updated, the other three unchanged, and the result's code set to "6000".
					ServiceManager.getInstance().latest_version = body.getString("latest_version");	
					ServiceManager.getInstance().notice_message = body.getString("notice_msg");	
					ServiceManager.getInstance().update_message = body.getString("update_msg");	
					ServiceManager.getInstance().update_url = body.getString("update_url");		
					
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Refreshes the current user's point balance and review flag from the first body entry. Both
	 * are read with getInt, so numeric strings are accepted, but non-numeric text yields
	 * ERR_JSON_EXCEPTION.
	 */
	public NetworkResult getUserPointInfo() {
		UtilManager.getInstance().printLog(false, TAG, "[getUserPointInfo]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_user_point_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getUserInfo] msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
					// If point is present but review_enable is not, cur_point is already updated
					// when the exception fires.
					ServiceManager.getInstance().cur_point = body.getInt("point");
					ServiceManager.getInstance().review_enable = body.getInt("review_enable");
					
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}		
	
	/**
	 * Submits an item request to the apps endpoint. The caller's item_title is sent under the
	 * item_exinfo key, and kakaoid is passed through exactly as given.
	 */
	public NetworkResult requestItem(String kakaoid, String item_title, String item_name) {
		UtilManager.getInstance().printLog(false, TAG, "[requestItem]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "request_item"));
		params.add(new BasicNameValuePair("app_name","giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("item_name", item_name));
		params.add(new BasicNameValuePair("item_exinfo", item_title));
		params.add(new BasicNameValuePair("kakaoid", kakaoid));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		result = new NetworkResult();
		
		try { 
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[requestItem] msg : " + result.network_result_msg);
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}
	
	/**
	 * Sends the same fields as requestItem plus request_date, under the re_request_item method
	 * name. The date string is forwarded unchanged, in whatever format the caller supplies.
	 */
	public NetworkResult reRequestItem(String kakaoid, String request_date, String item_title, String item_name) {
		UtilManager.getInstance().printLog(false, TAG, "[reRequestItem] request_date:" + request_date);
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "re_request_item"));
		params.add(new BasicNameValuePair("app_name","giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		params.add(new BasicNameValuePair("item_name", item_name));
		params.add(new BasicNameValuePair("item_exinfo", item_title));
		params.add(new BasicNameValuePair("request_date", request_date));
		params.add(new BasicNameValuePair("kakaoid", kakaoid));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		result = new NetworkResult();
		
		try { 
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[reRequestItem] msg : " + result.network_result_msg);
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}	
	
	/**
	 * Lists the user's item requests from the user endpoint. Each array entry becomes a
	 * RequestItem handed to ServiceManager.setRequestItems in array order, and nothing is cleared
	 * in this method before appending.
	 */
	public NetworkResult getRequestData() {
		UtilManager.getInstance().printLog(false, TAG, "[getRequestData]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_request_data"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getRequestData] msg : " + result.network_result_msg);

			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
						
					// All five keys are required per entry. A missing one aborts the loop with
					// ERR_JSON_EXCEPTION, and entries handed over before it stay stored.
					RequestItem item = new RequestItem();
					item.item_name = body.getString("item_name");
					item.item_contents = body.getString("item_contents");
					item.item_request_date = body.getString("request_date");
					item.item_exinfo = body.getString("item_exinfo");
					item.state = body.getString("state");
					ServiceManager.getInstance().setRequestItems(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}		
	
	/**
	 * Rebuilds the shared ranking list from total points. The three ranking methods differ only in
	 * method name and in which body key fills RankingData.total_point: total_point here,
	 * week_point for the week and recommended_num for friends.
	 */
	public NetworkResult getRankingTotal() {
		UtilManager.getInstance().printLog(false, TAG, "[getRankingTotal]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_total"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getRankingTotal] msg : " + result.network_result_msg);

			// The reset runs once the head is parsed but before the code check. A non-success
			// reply therefore empties the ranking list, while a reply whose head cannot be parsed
			// leaves the previous list intact.
			ServiceManager.getInstance().resetRankingData();
			
			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
						
					RankingData item = new RankingData();
					item.nickname = body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point = body.getInt("total_point");

					// Entries whose nickname equals this exact literal are dropped. contentEquals
					// compares the full text, so a nickname that merely contains it is kept.
					if(! item.nickname.contentEquals("기프트"))
						ServiceManager.getInstance().setRankingData(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}
	
	/**
	 * Fills the same ranking list as getRankingTotal, so whichever ranking call ran last owns its
	 * contents. The weekly score is stored in total_point.
	 */
	public NetworkResult getRankingWeek() {
		UtilManager.getInstance().printLog(false, TAG, "[getRankingWeek]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_week"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getRankingWeek] msg : " + result.network_result_msg);

			ServiceManager.getInstance().resetRankingData();
			
			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
						
					RankingData item = new RankingData();
					item.nickname = body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point = body.getInt("week_point");

					if(! item.nickname.contentEquals("기프트"))
						ServiceManager.getInstance().setRankingData(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}	
	
	/**
	 * Ranks by recommended_num, stored in total_point, so anything displaying total_point shows
	 * that value here rather than points. No user_id is sent, just as in the other two ranking
	 * calls.
	 */
	public NetworkResult getRankingFriends() {
		UtilManager.getInstance().printLog(false, TAG, "[getRankingFriends]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_ranking_friends"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getRankingFriends] msg : " + result.network_result_msg);

			ServiceManager.getInstance().resetRankingData();
			
			if (result.getCodeToInt() == ERR_SUCCESS) {
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
						
					RankingData item = new RankingData();
					item.nickname = body.getString("nickname");
					item.comment = body.getString("comment");
					item.total_point = body.getInt("recommended_num");

					if(! item.nickname.contentEquals("기프트"))
						ServiceManager.getInstance().setRankingData(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;
	}	
	
	/**
	 * Posts comment text for the current user_id, without nickname. Only the head is read, so no
	 * local ranking entry is updated by this call.
	 */
	public NetworkResult setComment(String msg) {
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "set_comment"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("comment", msg));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[registerGCMID] msg : " + result.network_result_msg);

		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}
	
	/**
	 * Sends user_id, device_id and gcm_id from DataManager to the user endpoint under
	 * register_gcm_id. All three are read at call time, so they must already be stored there.
	 */
	public NetworkResult registerGCMID() {
		UtilManager.getInstance().printLog(false, TAG, "[registerGCMID]"+DataManager.getInstance().getDeviceId());
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "register_gcm_id"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("device_id", DataManager.getInstance().getDeviceId()));
		params.add(new BasicNameValuePair("gcm_id", DataManager.getInstance().getGcmId()));
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[registerGCMID] msg : " + result.network_result_msg);

		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Sends only user_id under unregister_gcm_id; no device_id or gcm_id is included.
	 */
	public NetworkResult unregisterGCMID() {
		UtilManager.getInstance().printLog(false, TAG, "[unregisterGCMID]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;	
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "unregister_gcm_id"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		
		
		rawResult = sendHttpPostMsg(USER_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[unregisterGCMID] msg : " + result.network_result_msg);
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Loads the gift catalog into ServiceManager. The list is reset only after a success code, so
	 * a failed reply keeps the previous catalog. A body that fails mid-parse leaves it empty or
	 * partly filled.
	 */
	public NetworkResult getGiftInfo() {
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null, body = null;	
		JSONArray arrBody = null;		
		
		UtilManager.getInstance().printLog(false, TAG, "[getGiftInfo]");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "get_gift_info"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try {
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[getGiftInfo] msg : " + result.network_result_msg);
			
			if (result.getCodeToInt() == ERR_SUCCESS) {
				// Clearing before the array is parsed means a malformed body still wipes the old
				// entries.
				ServiceManager.getInstance().resetGiftItems();
				arrBody = new JSONArray(response.getString("body"));
				
				for (int i=0;i<arrBody.length(); i++) {
					body = arrBody.getJSONObject(i);
					GiftItem item = new GiftItem();
					item.item_title = body.getString("item_title");
					item.item_name = body.getString("item_name");	
					// item_price goes through getInt, so a non-numeric price aborts the loop with
					// the items before it already added.
					item.item_price = body.getInt("item_price");
					ServiceManager.getInstance().setGiftItems(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
	/**
	 * Orders the gift at position num of ServiceManager.getAllGiftItems(), sending only that
	 * entry's item_name. The lookup runs before sending and outside the try, so any exception from
	 * it reaches the caller instead of producing a NetworkResult.
	 */
	public NetworkResult requestGift(int num) {
		UtilManager.getInstance().printLog(false, TAG, "[requestGift]");
		NetworkResult result = null;
		String rawResult = null;
		JSONObject response = null, head = null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("method", "request_gift"));
		params.add(new BasicNameValuePair("app_name", "giftcard"));
		params.add(new BasicNameValuePair("user_id", DataManager.getInstance().getUserID()));
		params.add(new BasicNameValuePair("nickname", DataManager.getInstance().getNickname()));
		// num must point at an entry that exists in the list at call time; nothing here checks its
		// range.
		params.add(new BasicNameValuePair("item_name", ServiceManager.getInstance().getAllGiftItems().get(num).item_name));
		
		rawResult = sendHttpPostMsg(APPS_URL, params);
		
		result = new NetworkResult();
		
		try { 
			response = new JSONObject(rawResult);
			head = new JSONObject(response.getString("head"));
			result.network_code = head.getString("code");
			result.network_req_method = head.getString("method");
			result.network_result_msg = head.getString("msg");	
			UtilManager.getInstance().printLog(false, TAG, "[requestGift] msg : " + result.network_result_msg);

		} catch (JSONException e) {
			e.printStackTrace();
			result.network_code = String.valueOf(ERR_JSON_EXCEPTION);
		} 
		return result;		
	}	
	
}
