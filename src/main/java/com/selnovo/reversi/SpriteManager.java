/*
 * Keeps one BgmPlayer per sound id in a SparseArray, built by init and released by release through
 * a shared static instance. play uses the master volume from Settings, so Settings.init must run
 * first. Ids played as background music are recorded in activeId. stopAll halts every player but
 * keeps activeId, so resumeActive can restart that music after a pause.
 */
package com.selnovo.reversi;

import android.util.SparseArray;

import jp.belranex.audio.BgmPlayer;

public class SpriteManager {
	
	static SpriteManager instance = null;
	final SparseArray<BgmPlayer> players = new SparseArray<BgmPlayer>();
	
	/**
	 * -1 means no background music is recorded. Any other value is the last id passed to play with
	 * isBgm set to true.
	 */
	int activeId = -1;
	
	public static void init()
	{
		// A second init while an instance exists does nothing, so the players are never loaded
		// twice.
		if( instance == null ){
			instance = new SpriteManager();
			instance.loadPlayers();
		}
	}
	
	public static void release()
	{
		if( instance != null ){
			instance.releasePlayers();
			instance = null;
		}
	}
	
	public static SpriteManager getInstance()
	{
		return instance;
	}
	
	private void loadPlayers() {
		players.append(R.raw.se_ok , new BgmPlayer(R.raw.se_ok));
		players.append(R.raw.se_mainmenu_push , new BgmPlayer(R.raw.se_mainmenu_push));
		players.append(R.raw.se_cursor , new BgmPlayer(R.raw.se_cursor));
		players.append(R.raw.bgm01 , new BgmPlayer(R.raw.bgm01));
		players.append(R.raw.bgm02 , new BgmPlayer(R.raw.bgm02));
		players.append(R.raw.bgm03 , new BgmPlayer(R.raw.bgm03));
		players.append(R.raw.bgm04 , new BgmPlayer(R.raw.bgm04));
		players.append(R.raw.bgm05 , new BgmPlayer(R.raw.bgm05));
		players.append(R.raw.bgm06 , new BgmPlayer(R.raw.bgm06));
		players.append(R.raw.bgm07 , new BgmPlayer(R.raw.bgm07));
		players.append(R.raw.bgm08 , new BgmPlayer(R.raw.bgm08));
		players.append(R.raw.bgm09 , new BgmPlayer(R.raw.bgm09));
		players.append(R.raw.se_game_popu , new BgmPlayer(R.raw.se_game_popu));
		players.append(R.raw.bgm_battle , new BgmPlayer(R.raw.bgm_battle));
		players.append(R.raw.bgm , new BgmPlayer(R.raw.bgm));
		players.append(R.raw.se_game_kado , new BgmPlayer(R.raw.se_game_kado));
		players.append(R.raw.bgm_select , new BgmPlayer(R.raw.bgm_select));
	}
	
	private void releasePlayers() {
		int size = players.size();
	    for( int i = 0; i < size; i++ )
	    {
	    	int key = players.keyAt( i );
	    	BgmPlayer sound = players.get(key);
	    	if( sound != null ){
	    		sound.release();
	    	}
	    }
	    
		players.clear();
	}
	
	public void stop( int soundId ){
		BgmPlayer sound = players.get(soundId);
		if( sound != null ){
			sound.stop();
			// activeId is cleared only when the stopped id is the recorded one, so stopping a
			// sound effect leaves the music id in place.
			if( activeId == soundId ){
				activeId = -1;
			}
		}
	}
	
	public void play( int soundId , boolean isBgm ){
		int volume = Settings.getInstance().masterVolume;
		// With a master volume of 0, playback is skipped and activeId is left unchanged.
		if( volume > 0 ){
			BgmPlayer sound = players.get(soundId);
			if( sound != null ){
				if( isBgm ){
					activeId = soundId;
				}
				sound.play( volume , 100 , isBgm );
			}
		}
	}
	
	public void stopAll() {
		int size = players.size();
	    for( int i = 0; i < size; i++ )
	    {
	    	int key = players.keyAt( i );
	    	BgmPlayer sound = players.get(key);
	    	if( sound != null ){
	    		sound.stop();
	    	}
	    }
	}
	
	public void resumeActive() {
		if( -1 != activeId){
			play( activeId , true );
		}
	}
	
}
