/*
 * Stores per-user settings and identifiers in one private SharedPreferences file through a lazily
 * created singleton. setContext must be called before any getter or setter, because each one opens
 * the file through m_context and a null context throws NullPointerException. Every setter writes a
 * single key and commits at once. Getters return a default when a key is absent: an empty string,
 * false or 0.
 */
package com.meldefen.giftcard.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldefen.giftcard.R;

public class DataManager {
	private static final String TAG = "DataManager";

	/**
	 * These strings are the keys inside the preferences file. Renaming one leaves values already
	 * saved under the old key unread.
	 */
	private static final String NICKNAME		= "nickname";
	private static final String DEVICE_ID		= "device_id";
	private static final String SHORTCUT		= "shortcut";
	private static final String NUM_OPEN		= "num_open";
	private static final String GCM_ID 	 		= "gcm_id";
	private static final String USER_ID			= "user_id";
	private static final String KAKAO_ID		= "kakao_id";
	private static final String KAKAOSTORY_POSTING	= "kas_posting";
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DataManager dm_instance = null;
	/**
	 * Null until setContext is called. Whichever context is passed last is the one used by every
	 * later call.
	 */
	private Context m_context 		= null;
	
	public static DataManager getInstance() {
		if(dm_instance == null) dm_instance = new DataManager();
		return dm_instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private DataManager() {
		
	}

	public void setContext(Context context) {
		m_context 		= context;
	}
	
	public void setShortcut(boolean shortcut) {
		// The file name is the app_name string resource, so changing that string opens a
		// different file and every stored value reads back as its default.
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE); 
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean(SHORTCUT, shortcut); 
		// commit writes synchronously on the calling thread before it returns, so a later getter
		// in the same process sees the new value.
		prefEditor.commit(); 
	}
	
	public boolean getShortcut() {
		UtilManager.getInstance().printLog(false, TAG, "[getDeviceId]");
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Reads false until setShortcut has stored a value.
		return pref.getBoolean(SHORTCUT, false);
	}
		
	public void setOpenNum(int num) {
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE); 
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt(NUM_OPEN, num); 
		prefEditor.commit(); 
	}
	
	public int getOpenNum() {		
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Reads 0 until setOpenNum has stored a value, so a first run and a stored zero look the
		// same.
		return pref.getInt(NUM_OPEN, 0);
	}
	
	public void setKakaoId(String kakaoId) {
		UtilManager.getInstance().printLog(false, TAG, "[setKakaoId] kakaoId : " + kakaoId);
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE); 
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(KAKAO_ID, kakaoId); 
		prefEditor.commit();
	}

	public String getKakaoId() {		
		UtilManager.getInstance().printLog(false, TAG, "[getDeviceId]");
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// An unset key and a stored empty string both come back as "".
		return pref.getString(KAKAO_ID, "");
	}
	
	public void setDeviceId(String deviceId) {
		UtilManager.getInstance().printLog(false, TAG, "[setDeviceId] deviceId : " + deviceId);
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE); 
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(DEVICE_ID, deviceId); 
		prefEditor.commit();
	}

	public String getDeviceId() {		
		UtilManager.getInstance().printLog(false, TAG, "[getDeviceId]");
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// Like the other string getters, this returns "" rather than null when nothing is stored.
		return pref.getString(DEVICE_ID, "");
	}
	
	public void setGcmId(String key) {
		UtilManager.getInstance().printLog(false, TAG, "[setGcmId] key : " + key);
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		// The value is stored under the GCM_ID key, and getGcmId reads it back.
		prefEditor.putString(GCM_ID, key);
		prefEditor.commit();
	}
	
	public String getGcmId() {
		UtilManager.getInstance().printLog(false, TAG, "[getGcmId]");
		SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE); 
		return pref.getString(GCM_ID, "");
	}
	
    public void setNickname(String nickname) {
    	UtilManager.getInstance().printLog(false, TAG, "[setNickname] nickname : " + nickname);
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = pref.edit();
        // A null argument is accepted by putString, and a later getString can then return null
        // instead of the "" default.
        prefEditor.putString(NICKNAME, nickname);
        prefEditor.commit();
    }

    public String getNickname() {
    	UtilManager.getInstance().printLog(false, TAG, "[getNickname]");
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getString(NICKNAME, "");
    }

    public void setUserID(String user_id) {
    	UtilManager.getInstance().printLog(false, TAG, "[setUserID] user_id : " + user_id);
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(USER_ID, user_id);
        prefEditor.commit();
    }

    public String getUserID() {
    	UtilManager.getInstance().printLog(false, TAG, "[getUserID]");
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getString(USER_ID, "");
    }
    
    public void setKasPosting(int posting) {
    	UtilManager.getInstance().printLog(false, TAG, "[setKasPosting] posting : " + posting);
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = pref.edit();
        // Stored as an int, so getKasPosting reads 0 until this is first called.
        prefEditor.putInt(KAKAOSTORY_POSTING, posting);
        prefEditor.commit();
    }

    public int getKasPosting() {
    	UtilManager.getInstance().printLog(false, TAG, "[getKasPosting]");
    	SharedPreferences pref = m_context.getSharedPreferences(m_context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return pref.getInt(KAKAOSTORY_POSTING, 0);
    }
}
