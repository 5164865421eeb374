/*
 * Shows a paged grid of stage slots and opens a StageSelectPopup when an unlocked slot is tapped.
 * There are nine slots per page across six pages, covering stage indices 0 to 46. load requests
 * textures, builds the sprites and picks a starting page. Each update then animates slot scales,
 * handles navigation and taps, rebuilds the page when pageIndex has changed, and advances the
 * popup. The nine-entry slot arrays hold state for the page currently shown: refreshPage resets
 * them and update consumes them. A popup result of 1 moves to a BattleScene for the selected
 * stage, and the back button goes to TitleScene.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Paint;

import com.selnovo.reversi.R;
import com.selnovo.reversi.Settings;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;

import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.brironor.ui.StageSelectPopup;
import jp.brironor.ui.TextLabel;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

/**
 * Entry i of every slot array describes the i-th cell of the 3×3 grid on the current page, not a
 * global stage index.
 */
public class StageSelectScene extends BaseScene {

	private UniqueSprite backgroundBack = null;
	private UniqueSprite backgroundOverlay = null;
	private TouchButton nextButton = null;
	private TouchButton prevButton = null;
	private TouchButton backButton = null;

	private UniqueSprite[] slotButtons = null;
	private UniqueSprite[] thumbnails = null;
	private TextLabel[] nameLabels = null;
	/**
	 * slotOffsets holds each slot's current scale, slotVelocities its spring velocity, and
	 * slotDelays the update calls left before it starts growing.
	 */
	private float[] slotOffsets = null;
	private float[] slotVelocities = null;
	private long[] slotDelays = null;
	/**
	 * slotUnlocked[i] decides whether slot i reacts to taps; refreshPage fills it for the visible
	 * page only.
	 */
	private boolean[] slotUnlocked = null;

	private TextLabel pageLabel = null;
	private StageSelectPopup stagePopup = null;

	private int pageIndex = 0;
	/**
	 * Starting at -1 guarantees that the first refreshPage call differs from pageIndex and builds
	 * a page.
	 */
	private int lastPageIndex = -1;

	/**
	 * Page and back buttons react only while the popup has no selected stage (-1). The page index
	 * wraps both ways, so next on page 5 goes to 0 and prev on page 0 goes to 5, giving six pages.
	 */
	private void updateNavigation(long now){

		if(-1 == this.stagePopup.getSelectedStage()){
			this.nextButton.onTouch(now, this.touchState, this.touchX, this.touchY);
			if(this.nextButton.isSelected()){
				this.nextButton.deselect();
				SpriteManager.getInstance().play(R.raw.se_cursor, false);
				this.pageIndex++;
				if(5 < this.pageIndex){
					this.pageIndex = 0;
				}
			}
			this.prevButton.onTouch(now, this.touchState, this.touchX, this.touchY);
			if(this.prevButton.isSelected()){
				this.prevButton.deselect();
				SpriteManager.getInstance().play(R.raw.se_cursor, false);
				this.pageIndex--;
				if(this.pageIndex < 0){
					this.pageIndex = 5;
				}
			}
			this.backButton.onTouch(now, this.touchState, this.touchX, this.touchY);
			if(this.backButton.isSelected()){
				this.backButton.deselect();
				SpriteManager.getInstance().play(R.raw.se_cursor, false);
				this.nextScene = new TitleScene();
			}
		}

		// タッチ判定を取る
		// タッチするとポップアップを表示
		if(1 == this.touchState && -1 == this.stagePopup.getSelectedStage() ){
			// A tap picks the first unlocked, visible thumbnail whose center lies within 100
			// pixels of the touch. The stage number is slot plus page times 9, so slot 4 on page 2
			// gives stage 22.
			for(int i = 0; i < 9; i++){
				if( this.slotUnlocked[i] &&  this.thumbnails[i].isVisible() ){
					float ox = this.thumbnails[i].getPosX();
					float oy = this.thumbnails[i].getPosY();
					float dx = ox - this.touchX;
					float dy = oy - this.touchY;
					float dd = (float)Math.sqrt((dx * dx) + (dy * dy));
					if(dd < 100.0f){
						if( this.slotUnlocked[i] ){
							this.stagePopup.setSelectedStage(i + (this.pageIndex * 9));
							SpriteManager.getInstance().play(R.raw.se_cursor, false);
						}
						// Leaving at the first hit keeps overlapping touch circles from selecting
						// more than one slot.
						break;
					}
				}			
			}
		}
	}

	/**
	 * Does work only when pageIndex differs from lastPageIndex, so calling it every frame costs
	 * little. Page 5 starts at stage 45, so only its first two slots hold stages; the other seven
	 * hide their buttons.
	 */
	private void refreshPage(RenderHelper renderer, long now){
		// キャラクタースライドの再描画
		if(this.lastPageIndex != this.pageIndex){
			this.lastPageIndex = this.pageIndex;
			// The label is 1-based out of six, so pageIndex 2 shows "3/6".
			this.pageLabel.setText((this.pageIndex + 1) + "/6");
			this.pageLabel.draw(625, 45);
			// Every thumbnail is hidden first, so cells past stage 46 stay hidden while cells with
			// a stage turn theirs back on below.
			for(int j = 0; j < 9; j++) {
				this.thumbnails[j].setVisible(false);
			}
			int charaBase = this.pageIndex * 9;
			for(int i = 0; i < 9; i++){
				if(charaBase + i < 47){
					this.nameLabels[i].setText("");

					// 1番目のチャライリアは常に開放
					if(0 >= (charaBase + i)){
						// Taking this branch for index 0 also keeps the lookup below from reading
						// stageClear[-1].
						this.slotUnlocked[i] = true;
					}
					else{
						// 前のステージをクリア済みなら開放
						this.slotUnlocked[i] = Settings.getInstance().stageClear[(charaBase + i) - 1];
					}

					// 解放されていないか?
					if (!this.slotUnlocked[i]){
						this.nameLabels[i].setText("？？？？？");
						this.thumbnails[i].setVisible(true);
						// Texture names are 1-based, so stage index 0 uses thum/1_thumblack.png,
						// matching the 1..47 loop in load.
						this.thumbnails[i].setTexture("thum/" + (charaBase + i + 1) + "_thumblack.png");
						// Scale starts at 0 so the spring in update can grow the slot from
						// nothing.
						this.thumbnails[i].setScaleX(0.0f).setScaleY(0.0f);
					}
					else{
						this.thumbnails[i].setVisible(true);
						this.thumbnails[i].setTexture("thum/" + (charaBase + i + 1) + "_thum.png");
						this.thumbnails[i].setScaleX(0.0f).setScaleY(0.0f);
						// The name is shown only when the row is an ItemRecord; otherwise the
						// label keeps the empty text set above.
						Record r = StageHolder.stage.rowAt(charaBase + i);
						if(r instanceof ItemRecord){
							ItemRecord info = (ItemRecord)r;
							this.nameLabels[i].setText(info.nameText);
						}
					}
					this.slotButtons[i].setVisible(true);
					this.slotButtons[i].setScaleX(0.0f).setScaleY(0.0f);
					// The label is parked far off screen until update starts drawing it at its
					// grid position.
					this.nameLabels[i].draw(-99999, -99999);
					this.slotOffsets[i] = 0.0f;
					this.slotVelocities[i] = 0.0f;
					// Staggered start: slot i waits 3*i update calls before growing from scale 0.
					this.slotDelays[i] = (i * 3);
				}
				else{
					this.slotButtons[i].setVisible(false);
					this.nameLabels[i].draw(-99999, -99999);
				}
			}
		}
	}

	/**
	 * Unloads every texture that load requested, including all 47 thumbnail pairs, then disposes
	 * the popup and releases sprites and labels.
	 */
	@Override
	public void release() {
		TextureManager tm = TextureManager.getInstance();
		tm.unload("stageselect/btn_stage.png");
		tm.unload("stageselect/bg_stage.png");
		tm.unload("stageselect/btn_back.png");
		tm.unload("stageselect/btn_left.png");
		tm.unload("stageselect/btn_right.png");
		tm.unload("stageselect/btn_chousen.png");
		tm.unload("stageselect/popup_stage.png");
		for(int i = 1; i <= 47; i++){
			tm.unload("thum/" + i + "_thum.png");
			tm.unload("thum/" + i + "_thumblack.png");
		}

		// The popup is disposed and nulled, so a later release does not dispose it twice.
		if(null != this.stagePopup){
			this.stagePopup.dispose();
			this.stagePopup = null;
		}

		this.release(this.backgroundBack);
		this.release(this.backgroundOverlay);
		this.release(this.nextButton);
		this.release(this.prevButton);
		this.release(this.backButton);
		this.release(this.pageLabel);
		this.releaseAll(this.nameLabels);
		this.releaseAll(this.thumbnails);
		this.releaseAll(this.slotButtons);
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper renderer) {
		TextureManager tm = TextureManager.getInstance();
		tm.load("stageselect/btn_stage.png");
		tm.load("stageselect/bg_stage.png");
		tm.load("stageselect/btn_left.png");
		tm.load("stageselect/btn_right.png");
		tm.load("stageselect/popup_stage.png");
		tm.load("stageselect/btn_back.png");
		tm.load("stageselect/btn_chousen.png");
		for(int i = 1; i <= 47; i++){
			tm.load("thum/" + i + "_thum.png");
			tm.load("thum/" + i + "_thumblack.png");
		}

		this.backgroundBack = new UniqueSprite(renderer, true);
		// Two copies of the background sit at depths 9998 and 9999; the second is stretched to the
		// device screen height instead of 1024.
		this.backgroundBack.setTexture("stageselect/bg_stage.png").setPosX(0).setPosY(0).setWidthOverride(640).setHeightOverride(1024).setZOrder(9998);
		this.backgroundOverlay = new UniqueSprite(renderer, true);
		this.backgroundOverlay.setTexture("stageselect/bg_stage.png").setPosX(0).setPosY(0).setWidthOverride(640).setHeightOverride(BaseActivity.getScreenHeight()).setZOrder(9999);
		this.prevButton = new TouchButton(renderer, "stageselect/btn_left.png", true, 100, 998, 5500, 1.0f);
		this.nextButton = new TouchButton(renderer, "stageselect/btn_right.png", true, 540, 998, 5500, 1.0f);
		this.backButton = new TouchButton(renderer, "stageselect/btn_back.png", true, 320, 998, 5500, 1.0f);
		this.pageLabel = new TextLabel(renderer, 550, -1, 40, Paint.Align.RIGHT, 20, 0.0f);
		this.slotButtons = new UniqueSprite[9];
		this.thumbnails = new UniqueSprite[9];
		this.nameLabels = new TextLabel[9];
		this.slotOffsets = new float[9];
		this.slotVelocities = new float[9];
		this.slotDelays = new long[9];
		this.slotUnlocked = new boolean[9];
		for(int i = 0; i < 9; i++) {
			this.thumbnails[i] = new UniqueSprite(renderer, true);
			this.thumbnails[i].setZOrder(4500).setCentered(true);
			this.slotButtons[i] = new UniqueSprite(renderer, true);
			this.slotButtons[i].setTexture("stageselect/btn_stage.png").setZOrder(7000).setCentered(true);
			this.nameLabels[i] = new TextLabel(renderer, 5000, -1, 27, Paint.Align.CENTER, 50, 0.1f);
		}
		this.stagePopup = new StageSelectPopup(renderer);
		boolean found = false;
		// Opens on the highest page, checking 5 down to 1, that has any unlocked slot. refreshPage
		// also records lastPageIndex, so update does not rebuild that page. If no page qualifies,
		// the loop ends at page 0, which update then builds.
		for(this.pageIndex = 5; this.pageIndex > 0; this.pageIndex--){
			// Each pass rebuilds the candidate page with now as 0 and then checks whether any of
			// its slots came out unlocked.
			this.refreshPage(renderer, 0);
			for(boolean b : this.slotUnlocked){
				if(b){
					found = true;
				}
			}
			if(found){
				break;
			}
		}
	}

	@Override
	public void update(GameCanvas canvas, RenderHelper renderer, long now) {
		// キャラクタースライドの再描画
		for(int i = 0; i < 9; i++){
			// Spring step per frame: the velocity gains 10% of the gap to 1.1, the offset moves by
			// it, then the velocity is damped by 0.7. From 0, the first frame gives offset 0.11
			// with velocity 0.077, and the second gives 0.286.
			if(0L < this.slotDelays[i]){
				this.slotDelays[i] -= 1L;
			}
			else{
				this.slotVelocities[i] += ((1.1 - this.slotOffsets[i]) * 0.1f);
				this.slotOffsets[i] += this.slotVelocities[i];
				this.slotVelocities[i] *= 0.7f;
				this.slotButtons[i].setScaleX(this.slotOffsets[i]);
				this.slotButtons[i].setScaleY(this.slotOffsets[i]);
				this.thumbnails[i].setScaleX(this.slotOffsets[i]);
				this.thumbnails[i].setScaleY(this.slotOffsets[i]);
				// Names start animating only once their slot has reached half size.
				if(0.5f <= this.slotOffsets[i]){
					this.nameLabels[i].update(now);
				}
				// Column is i % 3 and row is i / 3, so i = 5 lands at column 2, row 1, giving x
				// 110 + 426 = 536 and y 270 + 250 = 520.
				int xc = i % 9;
				int yc = xc / 3;
				xc %= 3;
				int ox = 110 + (xc * 213);
				int oy = 270 + (yc * 250);
				this.slotButtons[i].setPosX(ox).setPosY(oy);
				// The thumbnail sits 20 pixels above the button center and the name 102 pixels
				// below it.
				if(this.thumbnails[i].isVisible()){
					this.nameLabels[i].draw(ox, oy + 102);
					this.thumbnails[i].setPosX(ox).setPosY(oy - 20);
				}
			}
		}
		// Navigation runs before refreshPage so a page change is rebuilt in the same frame.
		this.updateNavigation(now);
		this.refreshPage(renderer, now);
		this.pageLabel.update(now);
		// A popup result of 1 starts the battle for the stage held in the popup.
		int selecting = this.stagePopup.update(renderer, now, this.touchState, this.touchX, this.touchY);
		if(1 == selecting){
			this.nextScene = new BattleScene(this.stagePopup.getSelectedStage());
		}
	}

	@Override
	public void onResume(Context context) {
		// Only a __Game context receives postAction; any other context goes straight to the base
		// resume.
		if(context instanceof __Game){
			((__Game)context).postAction(false, false, 1, 0, 80, false);
		}
		super.onResume(context);
	}


}
