/*
 * Keeps one settings object in a static field. init creates it, release clears it, and getInstance
 * returns null outside that span. load and save copy the public fields to and from the activity's
 * private preferences under fixed keys, so both must be called with the same activity.
 */
package com.selnovo.reversi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	static Settings instance = null;
	
	public static void init()
	{
		instance = new Settings();
	}
	
	public static void release()
	{
		instance = null;
	}
	
	public static Settings getInstance()
	{
		return instance;
	}
	
	public int	  bootCount = 0;
	
	public boolean	wakeUpHelpShown = false;
	public boolean	canAsk = true;
	public int		masterVolume = 0;
	
	public boolean[] stageClear = new boolean[50];		// ステージ数
	
	public void load(Activity activity) {
        // データの取得
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        bootCount = pref.getInt( "boot_cnt", 0);
        // These defaults differ from the field initializers: when nothing is stored,
        // wakeUpHelpShown becomes true and masterVolume 100, instead of false and 0.
        wakeUpHelpShown = pref.getBoolean( "_wakeUpHelpFlg", true );
        canAsk = pref.getBoolean( "can_ask", true );
        masterVolume = pref.getInt( "_master_vol", 100 );
        
        for( int i = 0 ; i < stageClear.length; i++ ){
        	// Keys run from _stage_clear0 to _stage_clear49, so changing the array length changes
        	// which keys are read and written.
        	stageClear[i] = pref.getBoolean( "_stage_clear" + i , false );
        }
    }	
	
	public void save( Activity activity ){
		
        // データの保存
        SharedPreferences.Editor edit = activity.getPreferences( Context.MODE_PRIVATE ).edit();
        edit.putInt( "boot_cnt", bootCount);
        edit.putBoolean( "_wakeUpHelpFlg", wakeUpHelpShown );
        edit.putBoolean( "can_ask",  canAsk );
        edit.putInt( "_master_vol",  masterVolume );
        
        for( int i = 0 ; i < stageClear.length; i++ ){
        	edit.putBoolean( "_stage_clear" + i , stageClear[i] );
        }
        
        // 確実に保存
        edit.commit();
	}
	
}
