/*
 * Shows one character line at a time in a fading bubble. setMessage only records a speaker tag and
 * a sticky flag. The next update picks a random line with that speaker from the character's CSV
 * table, sets the face and text, and runs a fade: state 1 fades in, 2 holds, 3 fades out, 4 moves
 * to idle -1. Alpha is 255 times progress.
 */
package jp.brironor.battle;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

import jp.brironor.csv.LineTable;
import jp.brironor.csv.Record;
import jp.brironor.csv.TalkLine;
import jp.brironor.ui.CharaSprite;
import jp.brironor.ui.TextLabel;
import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.UniqueSprite;

/**
 * セリフ表示を行う吹き出しを定義するクラス
 */
public class SpeechBubble {
	/** セリフ種別 */
	private String pendingTag = null;
	/** セリフ持続するフラグ */
	private boolean sticky = false;
	/** キャラクタテーブル */
	private LineTable charaData = null;
	/** 吹き出しスプライト */
	private UniqueSprite bubbleSprite = null;
	private TextLabel bubbleText = null;
	private TalkLine selectedLine = null;
	private int state = 0;
	private float progress = 0.0f;
	private long startTime = 0;
	public SpeechBubble(RenderHelper rh, int leftCharaNo) {
		// Character numbers start at 0, so character 0 reads chara_1.csv.
		String fileName = "chara_" + (leftCharaNo + 1) + ".csv";
		charaData = new LineTable(fileName);
		bubbleSprite = new UniqueSprite(rh, false);
		bubbleSprite.setTexture("battle/game_fukidashi.png").setZOrder(500);
		bubbleSprite.setPosX(320).setPosY(330).setCentered(true);

		bubbleText = new TextLabel(rh, 450, -10477568, 30, Paint.Align.CENTER, 15, 0.1f,  Typeface.DEFAULT_BOLD);
		bubbleText.draw(320, 340);
		bubbleText.setText("");

	}
	private void pickLine(String speaker) {
		int totalLines = charaData.size();
		Vector<TalkLine> lines = new Vector<TalkLine>();
		for (int i = 0; i < totalLines; ++i) {
			Record rec = charaData.rowAt(i);
			if (rec instanceof TalkLine) {
				TalkLine tl = (TalkLine)rec;

				if (tl.speaker.equals(speaker)) {
					lines.add(tl);
				}
			}
		}
		int matchCount = lines.size();
		if (1 <= matchCount) {
			// With no match, selectedLine stays null, and the current bubble carries on unchanged.
			int pickIndex = ((int)(Math.random() * 9999.0)) % matchCount;
			selectedLine = lines.get(pickIndex);
		} else {
			selectedLine = null;
		}
	}
	public void dispose() {
		charaData = null;
		if (bubbleSprite != null) {
			bubbleSprite.clear();
			bubbleSprite = null;
		}
		if (bubbleText != null) {
			bubbleText.dispose();
			bubbleText = null;
		}
	}
	public void setMessage(String tag, boolean sticky) {
		pendingTag = tag;
		this.sticky = sticky;
	}
	public void update(CharaSprite sprite, long elapsed) {
		if (charaData != null) {
			bubbleText.update(elapsed);
			if (pendingTag != null) {
				pickLine(pendingTag);
				pendingTag = null;
			}
			if (selectedLine != null) {
				bubbleSprite.setVisible(true);
				// progress is not reset, so a new line over a visible bubble fades in from its
				// current alpha.
				startTime = elapsed;
				state = 1;
				sprite.changeFace(selectedLine.face);
				bubbleText.setText(selectedLine.text);
				selectedLine = null;
			}
			
			// Each frame closes 20 percent of the gap, so from 0 the value passes 0.99 after 21
			// frames. The blocks are separate ifs, so a state entered here runs its own block in
			// the same frame.
			if (1 == state) {
				progress = ((float)(progress + (1.0f - progress) * 0.2));
				if (0.99 <= progress) {
					progress = 1.0f;
					state = 2;
				}
			}

			if (2 == state) {
				progress = 1.0f;
				// Sticky lines, such as win and lose, stay until another line is picked. Others
				// clear 3000 elapsed units after startTime.
				if (sticky == false) {
					if (3000 <= (elapsed - startTime)) {
						bubbleText.setText("");
						state = 3;
					}
				}
			}

			if (3 == state) {
				// Fading out from 1 takes 21 frames to reach 0.01 or less.
				progress = ((float)(progress + (0.0 - progress) * 0.2));
				if (progress <= 0.01f) {
					progress = 0.0f;
					state = 4;
				}
			}

			if (4 == state) {
				progress = 0.0f;
				state = -1;
			}


			bubbleSprite.setAlpha((int)(255.0f * progress));
		}

	}

}
