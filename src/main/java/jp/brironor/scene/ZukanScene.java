/*
 * Shows a paged collection of the 47 stage records, nine per page across six pages. Cleared stages
 * show their thumbnail and name, and uncleared ones show a dark thumbnail, a question-mark icon
 * and "???". load stops both music tracks, loads textures, builds the grid and popup widgets, and
 * computes a completion percentage. Each update does nothing until TextureManager reports ready.
 * On a ready frame it animates slot scales, lays out the grid, turns a tap near a cleared slot
 * into selectedIndex, then runs updateButtons, refreshPage and updatePopup in that order.
 * selectedIndex drives a detail popup showing the record's name, category, hint and a CharaSprite
 * whose face can be cycled.
 */
package jp.brironor.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.reversi.R;
import com.selnovo.reversi.Settings;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;

import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.Record;
import jp.brironor.ui.CharaSprite;
import jp.brironor.ui.TextLabel;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.GameCanvas;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.TextureManager;
import jp.belranex.sprite.TouchButton;
import jp.belranex.sprite.UniqueSprite;

public class ZukanScene extends BaseScene {

	/**
	 * A tap within this many pixels of a thumbnail center selects it.
	 */
	private final int touchRadius = 150;

	private UniqueSprite background = null;
	private UniqueSprite backgroundOverlay = null;
	private UniqueSprite centerButton = null;
	private TouchButton nextButton = null;
	private TouchButton prevButton = null;
	private TouchButton backButton = null;
	private TextLabel pageCountText = null;
	private UniqueSprite[] slotButtons = null;
	private UniqueSprite[] thumbnails = null;
	private UniqueSprite[] hatenaIcons = null;
	private TextLabel[] nameLabels = null;
	private float[] slotOffsets = null;
	private float[] slotVelocities = null;
	private long[] slotDelays = null;
	private boolean[] slotUnlocked = null;
	/**
	 * popupShown is true while the detail popup is up; it blocks page buttons and grid taps.
	 */
	private boolean popupShown = false;
	private UniqueSprite popupBlack = null;
	private UniqueSprite popupBackground = null;
	private CharaSprite popupChara = null;
	private TouchButton popupNextButton = null;
	private TouchButton popupBackButton = null;
	private TextLabel titleText = null;
	private TextLabel nameText = null;
	private TextLabel nameShadow = null;
	private TextLabel subText = null;
	private TextLabel subTextShadow = null;
	/**
	 * faceIndex is zero-based and is passed to changeFace as faceIndex + 1.
	 */
	private int faceIndex = 0;
	private int pageIndex = 0;
	private int lastPageIndex = -1;
	/**
	 * selectedIndex is a global stage index (slot + page * 9) or -1; lastSelectedIndex trails it
	 * so updatePopup rebuilds only when it changes.
	 */
	private int selectedIndex = -1;
	private int lastSelectedIndex = -1;

	public ZukanScene() {
		super();
	}

	/**
	 * All three buttons ignore touches while the popup is shown. The page index wraps from 5 to 0
	 * and from 0 to 5.
	 */
	private void updateButtons(long now){
		if(!popupShown){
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
	}

	/**
	 * Rebuilds only when the page changes. Cells past stage 46 hide their button and question-mark
	 * icon, and their thumbnails stay hidden by the reset loop.
	 */
	private void refreshPage(RenderHelper renderer, long now){
		if(this.lastPageIndex != this.pageIndex){
			this.lastPageIndex = this.pageIndex;
			for(int j = 0; j < 9; j++) {
				this.thumbnails[j].setVisible(false);
			}
			int charaBase = this.pageIndex * 9;
			for(int i = 0; i < 9; i++){
				if(charaBase + i < 47){
					this.nameLabels[i].setText("");
					int charaID = (charaBase + i);
					// The record name is set first; an uncleared stage overwrites it with "???".
					Record r = StageHolder.stage.rowAt(charaBase + i);
					if(r instanceof ItemRecord){
						ItemRecord info = (ItemRecord)r;
						this.nameLabels[i].setText(info.nameText);
					}

					if(-1 != charaID) {
						// まだクリアしていない?
						if(!Settings.getInstance().stageClear[charaID]) {
							// Here a slot opens by its own stage's clear flag, not the previous
							// stage's.
							this.thumbnails[i].setVisible(true);
							this.thumbnails[i].setTexture("thum/" + (charaBase + i + 1) + "_thumblack.png");
							this.thumbnails[i].setScaleX(0.0f).setScaleY(0.0f);
							this.hatenaIcons[i].setTexture("zukan/monster_hatena.png");
							this.hatenaIcons[i].setVisible(true);
							this.hatenaIcons[i].setScaleX(0.0f).setScaleY(0.0f);
							this.nameLabels[i].setText("???");
							this.slotUnlocked[i] = false;
						} else {
							this.thumbnails[i].setVisible(true);
							this.thumbnails[i].setTexture("thum/" + (charaBase + i + 1) + "_thum.png");
							this.thumbnails[i].setScaleX(0.0f).setScaleY(0.0f);
							// Cleared slots hide the question-mark icon and clear its texture.
							this.hatenaIcons[i].setTexture("");
							this.hatenaIcons[i].setVisible(false);
							this.hatenaIcons[i].setScaleX(0.0f).setScaleY(0.0f);
							this.slotUnlocked[i] = true;
						}
						this.slotButtons[i].setVisible(true);
						this.slotButtons[i].setScaleX(0.0f).setScaleY(0.0f);
						// Parks the label off screen until update places it.
						this.nameLabels[i].draw(-99999, -99999);
						this.slotOffsets[i] = 0.0f;
						this.slotVelocities[i] = 0.0f;
						// Slot i waits 3*i update calls before its spring starts, so the grid pops
						// in one cell after another.
						this.slotDelays[i] = (i * 3);
					}
				} else {
					this.slotButtons[i].setVisible(false);
					this.hatenaIcons[i].setVisible(false);
					this.nameLabels[i].draw(-99999, -99999);
				}
			}
		}
	}

	/**
	 * Runs every ready frame. Beyond the rebuild on selection change, it draws the CharaSprite and
	 * polls the popup's back and face buttons each frame.
	 */
	private void updatePopup(RenderHelper renderer, long now){
		// The popup is rebuilt only when selectedIndex changes. Everything is hidden and the old
		// CharaSprite unloaded first, then the popup is filled again for a ItemRecord record.
		if(this.lastSelectedIndex != this.selectedIndex){
			this.lastSelectedIndex = this.selectedIndex;
			this.titleText.draw(-9999, -9999);
			this.nameText.draw(-9999, -9999);
			this.nameShadow.draw(-9999, -9999);
			this.subText.draw(-9999, -9999);
			this.subTextShadow.draw(-9999, -9999);
			this.popupBackground.setVisible(false);
			this.popupBlack.setVisible(false);
			this.popupNextButton.setEnabled(false);
			this.popupNextButton.setVisible(false);
			this.popupBackButton.setEnabled(false);
			this.popupBackButton.setVisible(false);
			this.popupShown = false;
			if(null != this.popupChara) {
				this.popupChara.unload();
				this.popupChara = null;
			}
			// With selectedIndex -1 everything stays hidden, so this rebuild also serves as
			// closing the popup.
			if(-1 != this.selectedIndex){
				Record r = StageHolder.stage.rowAt(this.selectedIndex);
				if(r instanceof ItemRecord){
					ItemRecord info = (ItemRecord)r;
					// Labels are placed first; each shadow is offset 3 pixels right and down from
					// its white text.
					this.titleText.draw(320, 240);
					this.nameText.draw(180, 350);
					this.nameShadow.draw(183, 353);
					this.subText.draw(180, 390);
					this.subTextShadow.draw(183, 393);
					this.popupBackground.setPosX(320).setPosY(550);
					this.titleText.setText("");
					this.nameText.setText("");
					this.nameShadow.setText("");
					this.subText.setText("");
					this.subTextShadow.setText("");
					this.titleText.setText(info.nameText);
					this.nameText.setText(info.category);
					this.nameShadow.setText(info.category);
					this.subText.setText(info.hint);
					this.subTextShadow.setText(info.hint);
					this.popupBackground.setVisible(true);
					this.popupBlack.setVisible(true);
					this.popupBlack.setAlpha(180);
					this.popupBackButton.setVisible(true);
					this.popupBackButton.setEnabled(true);
					this.popupNextButton.setVisible(true);
					this.popupNextButton.setEnabled(true);
					// The record's faceId is 1-based, so faceId 3 gives faceIndex 2 and
					// changeFace(3).
					this.faceIndex = 0;
					Record rec = StageHolder.stage.rowAt(this.selectedIndex);
					if(r instanceof ItemRecord){
						ItemRecord inf = (ItemRecord)rec;
						this.faceIndex = inf.faceId - 1;
					}
					// The CharaSprite is created for the selected stage index and replaced on
					// every selection change.
					this.popupChara = new CharaSprite(renderer, this.selectedIndex, 2500, 0);
					this.popupChara.changeFace(this.faceIndex + 1);
					this.popupShown = true;
				}
			}
		}
		if(null != this.popupChara) {
			// Draws at (420, 585) at 67% scale, passing whether textures are ready.
			this.popupChara.draw(420, 585, 0.67f, 0.67f, TextureManager.getInstance().isReady());
		}

		this.titleText.update(now);
		this.nameText.update(now);
		this.nameShadow.update(now);
		this.subText.update(now);
		this.subTextShadow.update(now);
		// Back sets selectedIndex to -1; the next call sees the change, hides the popup and
		// unloads the CharaSprite.
		this.popupBackButton.onTouch(now, this.touchState, this.touchX, this.touchY);
		if(this.popupBackButton.isSelected()){
			this.popupBackButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_cursor, false);
			this.selectedIndex = -1;
			this.popupShown = false;
		}
		this.popupNextButton.onTouch(now, this.touchState, this.touchX, this.touchY);
		// Faces cycle through seven values: faceIndex 6 wraps to 0, so face 7 is followed by face
		// 1.
		if(this.popupNextButton.isSelected()){
			this.popupNextButton.deselect();
			SpriteManager.getInstance().play(R.raw.se_cursor, false);
			this.faceIndex++;
			this.faceIndex %= 7;
			this.popupChara.changeFace(this.faceIndex + 1);
		}
	}

	/**
	 * Unloads every texture that load requested, including all 47 thumbnail pairs, then releases
	 * the grid, buttons, popup pieces and labels.
	 */
	@Override
	public void release() {
		TextureManager tm = TextureManager.getInstance();
		tm.unload("zukan/bg_zukan.png");
		tm.unload("zukan/btn_back.png");
		tm.unload("zukan/btn_left.png");
		tm.unload("zukan/btn_right.png");
		tm.unload("zukan/btn_face.png");
		tm.unload("zukan/btn_stage.png");
		tm.unload("zukan/popup_stage.png");
		for(int i = 1; i <= 47; i++){
			tm.unload("thum/" + i + "_thum.png");
			tm.unload("thum/" + i + "_thumblack.png");
		}

		this.release(this.background);
		this.release(this.backgroundOverlay);
		this.release(this.backButton);
		this.release(this.nextButton);
		this.release(this.prevButton);
		this.releaseAll(this.hatenaIcons);
		this.releaseAll(this.nameLabels);
		this.releaseAll(this.thumbnails);
		this.releaseAll(this.slotButtons);
		this.release(this.centerButton);
		this.release(this.pageCountText);
		this.release(this.popupBlack);
		this.release(this.popupBackground);
		this.release(this.popupChara);
		this.release(this.popupBackButton);
		this.release(this.popupNextButton);
		this.release(this.titleText);
		this.release(this.subText);
		this.release(this.subTextShadow);
		this.release(this.nameText);
		this.release(this.nameShadow);
	}

	@Override
	public void onPause(Context context) {
		// Stops the looping select track that onResume starts, so pausing silences it.
		SpriteManager.getInstance().stop(R.raw.bgm_select);
		super.onPause(context);
	}

	@Override
	public void load(GameCanvas canvas, RenderHelper renderer) {
		// Both menu tracks are stopped on entry, and onResume starts bgm_select again.
		SpriteManager.getInstance().stop(R.raw.bgm);
		SpriteManager.getInstance().stop(R.raw.bgm_select);
		TextureManager tm = TextureManager.getInstance();
		tm.load("zukan/bg_zukan.png");
		tm.load("zukan/btn_back.png");
		tm.load("zukan/btn_left.png");
		tm.load("zukan/btn_right.png");
		tm.load("zukan/btn_face.png");
		tm.load("zukan/btn_stage.png");
		tm.load("zukan/popup_stage.png");
		for(int i = 1; i <= 47; i++){
			tm.load("thum/" + i + "_thum.png");
			tm.load("thum/" + i + "_thumblack.png");
		}


		this.background = new UniqueSprite(renderer, true);
		this.background.setTexture("zukan/bg_zukan.png").setPosX(0).setPosY(0).setWidthOverride(640).setHeightOverride(1024).setZOrder(9998);
		this.backgroundOverlay = new UniqueSprite(renderer, true);
		this.backgroundOverlay.setTexture("zukan/bg_zukan.png").setPosX(0).setPosY(0).setWidthOverride(640).setHeightOverride(BaseActivity.getScreenHeight()).setZOrder(9999);
		this.centerButton = new UniqueSprite(renderer, true);
		this.centerButton.setZOrder(8000).setTexture("zukan/bt_center.png").setPosX(320).setPosY(730).setCentered(true);
		this.prevButton = new TouchButton(renderer, "zukan/btn_left.png", true, 100, 998, 7000, 1.0f);
		this.nextButton = new TouchButton(renderer, "zukan/btn_right.png", true, 540, 998, 7000, 1.0f);
		this.backButton = new TouchButton(renderer, "zukan/btn_back.png", true, 320, 998, 7000, 1.0f);
		this.pageCountText = new TextLabel(renderer, 6000, -1, 40, Paint.Align.RIGHT, 50, 0.0f);
		this.slotButtons = new UniqueSprite[9];
		this.thumbnails = new UniqueSprite[9];
		this.hatenaIcons = new UniqueSprite[9];
		this.nameLabels = new TextLabel[9];
		this.slotOffsets = new float[9];
		this.slotVelocities = new float[9];
		this.slotDelays = new long[9];
		this.slotUnlocked = new boolean[9];
		for(int i = 0; i < 9; i++) {
			this.thumbnails[i] = new UniqueSprite(renderer, true);
			this.thumbnails[i].setZOrder(4500).setCentered(true);
			this.slotButtons[i] = new UniqueSprite(renderer, true);
			this.slotButtons[i].setTexture("zukan/btn_stage.png").setZOrder(5000).setCentered(true);
			this.hatenaIcons[i] = new UniqueSprite(renderer, true);
			this.hatenaIcons[i].setScaleX(0.3f).setScaleY(0.3f);
			this.hatenaIcons[i].setZOrder(4900).setCentered(true);
			this.nameLabels[i] = new TextLabel(renderer, 4800, -1, 27, Paint.Align.CENTER, 50, 0.1f);
			this.slotUnlocked[i] = false;
		}

		// Counts clear flags for indices 1 to size - 1 and turns the count into an integer
		// percentage. For example, 20 cleared out of 46 gives 2000 / 46 = 43, shown as "43 ％".
		int progress = 0;
		int charaCount = StageHolder.stage.size() - 1;
		for(int i = 1; i <= charaCount; i++){
			if(Settings.getInstance().stageClear[i]){
				progress++;
			}
		}
		progress = progress * 100 / charaCount;
		this.pageCountText.setText(progress + " ％");
		this.popupShown = false;
		this.popupBlack = new UniqueSprite(renderer, true);
		// The black layer covers the whole screen and is dimmed to alpha 180 when the popup opens.
		this.popupBlack.setZOrder(4500).setTexture("black.png").setPosX(0).setPosY(0).setWidthOverride(BaseActivity.getScreenWidth()).setHeightOverride(BaseActivity.getScreenHeight());
		this.popupBlack.setVisible(false);
		this.popupBackground = new UniqueSprite(renderer, true);
		this.popupBackground.setZOrder(4000).setTexture("zukan/popup_stage.png").setPosX(320).setPosY(500);
		this.popupBackground.setVisible(false).setCentered(true);
		this.popupChara = null;
		// Face and back buttons start hidden and disabled, and updatePopup enables them only for a
		// shown popup.
		this.popupNextButton = new TouchButton(renderer, "zukan/btn_face.png", true, 200, 850, 2000, 1.0f);
		this.popupNextButton.setVisible(false);
		this.popupNextButton.setEnabled(false);
		this.popupBackButton = new TouchButton(renderer, "zukan/btn_back.png", true, 440, 850, 2000, 1.0f);
		this.popupBackButton.setVisible(false);
		this.popupBackButton.setEnabled(false);
		// Name and hint texts each have a black shadow copy at depth 1605 behind the white text at
		// 1600.
		this.titleText = new TextLabel(renderer, 1500, Color.BLACK, 50, Paint.Align.CENTER, 50, 0.1f);
		this.nameText = new TextLabel(renderer, 1600, Color.WHITE, 30, Paint.Align.CENTER, 22, 0.1f, Typeface.DEFAULT_BOLD);
		this.nameShadow = new TextLabel(renderer, 1605, Color.BLACK, 30, Paint.Align.CENTER, 22, 0.1f, Typeface.DEFAULT_BOLD);
		this.subText = new TextLabel(renderer, 1600, Color.WHITE, 23, Paint.Align.CENTER, 10, 0.0f);
		this.subTextShadow = new TextLabel(renderer, 1605, Color.BLACK, 23, Paint.Align.CENTER, 10, 0.0f);
	}

	@Override
	public void update(GameCanvas canvas, RenderHelper renderer, long now) {
		// Until textures are ready the whole frame is skipped, so slot delays, springs and taps do
		// not advance.
		boolean ready = TextureManager.getInstance().isReady();
		if (ready) {
			// 全キャラ表示処理
			for (int i = 0; i < 9; i++) {
				// slotDelays counts update calls, not milliseconds. Slot i starts 3*i frames
				// after a page change, so slot 8 waits 24 frames.
				if (0L < this.slotDelays[i]) {
					this.slotDelays[i] -= 1L;
				} else {
					this.slotVelocities[i] += ((1.1D - this.slotOffsets[i]) * 0.1f);
					this.slotOffsets[i] += this.slotVelocities[i];
					this.slotVelocities[i] *= 0.7F;
					this.thumbnails[i].setScaleX(this.slotOffsets[i]);
					this.thumbnails[i].setScaleY(this.slotOffsets[i]);

					// The icon scale is 70% of the slot scale, replacing the 0.3 set in load once
					// the slot starts growing.
					this.hatenaIcons[i].setScaleX(this.slotOffsets[i] * 0.7f);
					this.hatenaIcons[i].setScaleY(this.slotOffsets[i] * 0.7f);

					this.slotButtons[i].setScaleX(this.slotOffsets[i]);
					this.slotButtons[i].setScaleY(this.slotOffsets[i]);

					if (0.5F <= this.slotOffsets[i]) {
						this.nameLabels[i].update(now);
					}

					// The column is i % 3 and the row i / 3, so i = 7 lands at column 1, row 2,
					// giving x 323 and y 770.
					int j = i % 9;
					int k = j % 3;
					j /= 3;
					k = k * 213 + 110;
					j = j * 250 + 270;
					this.slotButtons[i].setPosX(k).setPosY(j);
					if (this.thumbnails[i].isVisible()) {
						this.nameLabels[i].draw(k, j + 102);
						// The question-mark icon is centered on the button and the thumbnail sits
						// 20 pixels above it.
						this.hatenaIcons[i].setPosX(k).setPosY(j);
						this.thumbnails[i].setPosX(k).setPosY(j - 20);
					}
				}
			}

			this.pageCountText.draw(625, 47);
			this.pageCountText.update(now);
			// A tap counts only while no popup is shown or pending; it sets selectedIndex, which
			// updatePopup picks up later in this same frame.
			if(!this.popupShown && 1 == this.touchState && -1 == this.selectedIndex){
				for(int i = 0; i < 9; i++) {
					if(this.thumbnails[i].isVisible() && this.slotUnlocked[i]){
						float ox = this.thumbnails[i].getPosX();
						float oy = this.thumbnails[i].getPosY();
						float dx = ox - this.touchX;
						float dy = oy - this.touchY;
						float dd = (float)Math.sqrt((dx * dx) + (dy * dy));
						if(dd < this.touchRadius){
							this.selectedIndex = i + (this.pageIndex * 9);
							SpriteManager.getInstance().play(R.raw.se_cursor, false);
							break;
						}
					}
				}
			}
			this.updateButtons(now);
			this.refreshPage(renderer, now);
			// Running updatePopup last lets a selection or page change from this frame show at
			// once.
			this.updatePopup(renderer, now);
		}
	}

	@Override
	public void onResume(Context context) {
		// Only a __Game context receives postAction; the select track then starts looping before
		// the base resume.
		if(context instanceof __Game){
			((__Game)context).postAction(false, false, 1, 0, 30, false);
		}
		SpriteManager.getInstance().play(R.raw.bgm_select, true);
		super.onResume(context);
	}
}
