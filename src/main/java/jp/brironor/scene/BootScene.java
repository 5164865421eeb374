/*
 * Start-up scene: its first update loads the stage data through StageHolder and sets TitleScene as
 * the next scene. Its load and release do nothing.
 */
package jp.brironor.scene;

import android.content.Context;

import com.selnovo.reversi.StageHolder;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.RenderHelper;

public class BootScene extends Widget {
    int stage = 0;

	@Override
	public void release() {
		// 何もしない
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper renderHelper) {
		// 何もしない
	}

	@Override
	public void update(GameCanvas canvas, RenderHelper renderHelper, long time) {
		// 読み込みを開始してから、タイトルへ遷移する
		if(0 == stage){
			stage = 1;

			StageHolder.load();
		}
		// This is not an else branch, so the first update sets stage to 1 and then falls through
		// here, loading and switching in one frame; stage 2 makes every later update do nothing.
		if(1 == stage){
			stage = 2;

			// 次のシーンに移行
			nextScene = new TitleScene();
		}
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
	}
}
