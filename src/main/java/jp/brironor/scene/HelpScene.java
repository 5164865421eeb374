package jp.brironor.scene;

import android.content.Context;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.__Game;

import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.UniqueSprite;

public class HelpScene extends BaseScene {
	private UniqueSprite helpImage = null;

	@Override
	public void release() {
		// テクスチャ開放
		{
			// Frees the one texture loaded in load().
			TextureManager tm = TextureManager.getInstance();
			tm.unload("title/help.png");
		}

		// オブジェクトを破棄する
		release(helpImage);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper renderHelper) {
		// テクスチャ読み込み
		{
			TextureManager tm = TextureManager.getInstance();
			tm.load("title/help.png");
		}

		// 背景を作成する
		{
			// Covers the full 640x1024 layout at z 5.
			helpImage = new UniqueSprite(renderHelper, true);
			helpImage.setZOrder(5).setTexture("title/help.png").setPosX(0).setPosY(0);
			helpImage.setWidthOverride(640).setHeightOverride(1024);
		}
	}

	@Override
	public void update(GameCanvas canvas, RenderHelper renderHelper, long time) {
		// This screen has no buttons; only the touch state is checked to return to the title.
		if(1 == touchState) {
			SpriteManager.getInstance().play(R.raw.se_ok, false);
			nextScene = new TitleScene();
		}
	}

	@Override
	public void onResume(Context context) {
		if(context instanceof __Game){
			__Game activity = (__Game)context;
			// Runs before super.onResume, so the action is posted while the scene is still
			// attached.
			activity.postAction(false, false, 1, 0, 0, false);
		}
		super.onResume(context);
	}
}
