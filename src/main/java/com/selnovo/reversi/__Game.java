/*
 * Entry activity. It sets up the base game loop, builds overlay views that start hidden in a
 * FrameLayout, and hands that layout and a BootScene to a GameView, which becomes the content
 * view. onCreate creates Settings and SpriteManager. onResume loads the stage table and the
 * settings and resumes the views. onPause stops sound, pauses the views, saves settings and
 * unloads the stage table. onDestroy releases everything. postAction lets game code queue a
 * PendingCall on the main thread.
 */
package com.selnovo.reversi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.brironor.scene.BootScene;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameView;
import jp.belranex.sprite.TextureManager;
import jp.ui.view.FinView;
import jp.ui.view.HelpView;
import jp.ui.view.MenuView;
import jp.ui.view.OptionView;
import jp.ui.view.StageView;
import jp.ui.view.WebHelpView;

public class __Game extends BaseActivity {

	private GameView rootView;

	private HelpView helpView;
	private OptionView optionView;
	private MenuView menuView;
	private StageView stageView;
	private FinView finView;
	private WebHelpView webHelpView;

	public void postAction( boolean isClosing , boolean manualExit , int stageId , int nStageCount , int nStageIndex,boolean isSales)
	{
		// A Handler on the main looper runs the call on the UI thread after the messages already
		// queued, whichever thread calls postAction.
		Handler handler = new Handler( getMainLooper());
		handler.post( new PendingCall(this, isClosing , stageId , nStageCount , manualExit , nStageIndex , isSales));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initGame(savedInstanceState, 640, 1136 , 60 , false , false);

		// init
		Settings.init();
		// Comes after Settings.init because play reads masterVolume from the Settings instance.
		SpriteManager.init();

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowManager.getDefaultDisplay();
		int disp_width = disp.getWidth();
		int disp_height = disp.getHeight();
		// GameDisplay gets both the physical display size and the base activity's screen size.
		// onResume later uses its offset and scale to place the web help view.
		GameDisplay.getInstance().setup(disp_width, disp_height, getScreenWidth(), getScreenHeight());

		FrameLayout gameLayout = new FrameLayout(this);
		gameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		stageView = new StageView(this);
		// Each overlay starts hidden. The FrameLayout draws its children in the order they were
		// added, so views added later draw above earlier ones.
		stageView.setVisibility(View.GONE);
		gameLayout.addView( stageView );

		menuView = new MenuView(this);
		menuView.setVisibility(View.GONE);
		gameLayout.addView( menuView );


		helpView = new HelpView(this);
		helpView.setVisibility(View.GONE);
		helpView.setContent("");
		gameLayout.addView( helpView );

		webHelpView = new WebHelpView(this);
		webHelpView.setVisibility( View.GONE );
		webHelpView.loadUrl("http://app.example/apps/reversi_android/help.html");
		gameLayout.addView( webHelpView );

		finView = new FinView(this, "http://app.example/apps/reversi_android/fin.html" );
		finView.setVisibility(View.GONE);
		gameLayout.addView( finView );

		optionView = new OptionView(this);
		optionView.setVisibility(View.GONE);
	
		// ゲームの設定
		BootScene initScene = new BootScene();

		// gameLayout and the first scene go to GameView, and the GameView, not gameLayout, becomes
		// the content view.
		rootView = new GameView(this,gameLayout,initScene,null);
		TextureManager.getInstance().configure(true, 1.0f );
		setContentView(rootView);
	}

	/**
	 * ゲームを閉じる際に呼び出される
	 */
	@Override
	protected void onDestroy() {
		if( rootView != null ){
			rootView.release();
			rootView = null;
		}
		if( webHelpView != null ){
			webHelpView.release();
			webHelpView = null;
		}
		if( optionView != null ){
			optionView.release();
			optionView = null;
		}
		if( helpView != null ){
			helpView.release();
			helpView = null;
		}
		if( menuView != null ){
			menuView.release();
			menuView = null;
		}
		if( stageView != null ){
			stageView.release();
			stageView = null;
		}
		if( finView != null ){
			finView.release();
			finView = null;
		}

		Settings.release();
		SpriteManager.release();

		super.onDestroy();
	}

	/**
	 * キー押下時の処理
	 */
	@Override
	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		// The back key is consumed on both press and release, so the base activity never receives
		// it.
		if( nKeyCode == KeyEvent.KEYCODE_BACK ){
			return true;
		}
		return super.onKeyDown(nKeyCode, event);
	}

	@Override
	public boolean onKeyUp(int nKeyCode, KeyEvent event) {
		if (nKeyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(nKeyCode, event);
	}

	@Override
	protected void onPause(){
		SpriteManager.getInstance().stopAll();

		if( optionView != null ){
			optionView.pause();
		}
		if( webHelpView != null ){
			webHelpView.pause();
		}
		if( helpView != null ){
			helpView.pause();
		}
		if( finView != null ){
			finView.pause();
		}
		if( rootView != null ){
			rootView.pause();
		}
		// Settings are saved on every pause, because onDestroy does not save them.
		Settings.getInstance().save(this);
		StageHolder.unload();
		super.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs before Settings.load, so the restarted music uses the masterVolume still held in
		// memory from before the pause.
		SpriteManager.getInstance().resumeActive();
		StageHolder.load();
		Settings.getInstance().load(this);

		if( rootView != null ){
			rootView.resume();
		}
		if( finView != null ){
			finView.resume(this);
		}
		if( helpView != null ){
			helpView.resume( this );
		}
		if( optionView != null ){
			optionView.resume( this );
		}
		if( webHelpView != null ){
			// x is the display offset plus 35 scaled units, cut to an int: an offset of 0 and a
			// scale of 1.5 give 52. w, h and bh are passed unscaled.
			int x = (int)( GameDisplay.getInstance().getOffsetX() + ( ( 35 ) * GameDisplay.getInstance().getScale() ) );
			int y = 0;
			int w = 550;
			int h = 320;
			int bh = 320;
			webHelpView.resume( this , x , y , w , h , bh );
		}
	}

}
