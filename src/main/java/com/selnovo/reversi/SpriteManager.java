package com.selnovo.reversi;

import android.util.SparseArray;

import jp.belranex.audio.BgmPlayer;

/**
 * Holds one BgmPlayer per sound id and remembers the last BGM started, so it can be replayed after
 * a pause.
 */
public class SpriteManager {
	
	static SpriteManager instance = null;
	final SparseArray<BgmPlayer> sprites = new SparseArray<BgmPlayer>();
	
	int activeId = -1;
	
	/**
	 * Does nothing if an instance already exists. Calling release and then init builds fresh
	 * players.
	 */
	public static void init()
	{
		if( instance == null ){
			instance = new SpriteManager();
			instance.loadSprites();
		}
	}
	
	public static void release()
	{
		if( instance != null ){
			instance.releaseSprites();
			instance = null;
		}
	}
	
	public static SpriteManager getInstance()
	{
		return instance;
	}
	
	/**
	 * Each key equals the id its player is built with, and play and stop take that same id.
	 */
	private void loadSprites() {
		sprites.append(2130903040 , new BgmPlayer(2130903040));
		sprites.append(2130903043 , new BgmPlayer(2130903043));
		sprites.append(2130903042 , new BgmPlayer(2130903042));
		sprites.append(2130903045 , new BgmPlayer(2130903045));
		sprites.append(2130903046 , new BgmPlayer(2130903046));
		sprites.append(2130903047 , new BgmPlayer(2130903047));
		sprites.append(2130903048 , new BgmPlayer(2130903048));
		sprites.append(2130903049 , new BgmPlayer(2130903049));
		sprites.append(2130903050 , new BgmPlayer(2130903050));
		sprites.append(2130903051 , new BgmPlayer(2130903051));
		sprites.append(2130903052 , new BgmPlayer(2130903052));
		sprites.append(2130903053 , new BgmPlayer(2130903053));
		sprites.append(2130903054 , new BgmPlayer(2130903054));
		sprites.append(2130903055 , new BgmPlayer(2130903055));
		sprites.append(2130903056 , new BgmPlayer(2130903056));
		sprites.append(2130903058 , new BgmPlayer(2130903058));
		sprites.append(2130903059 , new BgmPlayer(2130903059));
	}
	
	private void releaseSprites() {
		int size = sprites.size();
	    for( int i = 0; i < size; i++ )
	    {
	    	int key = sprites.keyAt( i );
	    	BgmPlayer sound = sprites.get(key);
	    	if( sound != null ){
	    		sound.release();
	    	}
	    }
	    
		sprites.clear();
	}
	
	public void stop( int soundId ){
		BgmPlayer sound = sprites.get(soundId);
		if( sound != null ){
			sound.stop();
			// The active id is cleared only when stopping the active track, so resumeActive will
			// not restart a track that was stopped.
			if( activeId == soundId ){
				activeId = -1;
			}
		}
	}
	
	public void play( int soundId , boolean isBgm ){
		int volume = Settings.getInstance().masterVolume;
		// At volume 0 nothing plays and activeId keeps its old value. Non-BGM sounds never change
		// activeId.
		if( volume > 0 ){
			BgmPlayer sound = sprites.get(soundId);
			if( sound != null ){
				if( isBgm ){
					activeId = soundId;
				}
				sound.play( volume , 100 , isBgm );
			}
		}
	}
	
	public void stopAll() {
		int size = sprites.size();
	    for( int i = 0; i < size; i++ )
	    {
	    	int key = sprites.keyAt( i );
	    	BgmPlayer sound = sprites.get(key);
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
