/*
 * Shows one character's speech bubble: a sprite and a text label whose lines come from that
 * character's CSV (charaNo 0 reads csv/chara_1.csv). setPendingName queues a speaker name; the
 * next update picks a random line for that speaker, shows the sprite, switches the character's
 * face, sets the text and starts the fade-in. update has to be called each frame to advance the
 * fade and apply the alpha, and does nothing after release.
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
 * 吹き出しデータ
 */
public class SpeechBubble2 {
    /**
     * 参照する話者名.
     */
    private String name = null;
    /**
     * CSV読み取りデータ
     */
    private LineTable table = null;
    /**
     * 吹き出し画像
     */
    private UniqueSprite image = null;
    /**
     * 吹き出しテキスト
     */
    private TextLabel balloonText = null;
    /**
     * 処理対象のデータ
     */
    private TalkLine line = null;
    /**
     * 状態
     */
    private int state = 0;
    /**
     * Current bubble opacity from 0 to 1, written to the sprite as 0 to 255 at the end of each
     * update; state picks how it moves: 1 fades in, 2 holds, 3 fades out, 4 resets it to 0 and
     * parks state at -1.
     */
    private float alpha = 0.0f;

    /**
     * コンストラクタ.
     *
     * @param renderHelper
     * @param charaNo
     */
    public SpeechBubble2(RenderHelper renderHelper, int charaNo) {
        // 読み込むべきCSVファイル
        String fileName = "chara_" + (charaNo + 1) + ".csv";
        // 読み込む
        table = new LineTable(fileName);
        // スプライト
        image = new UniqueSprite(renderHelper, false);
        // Z-order 500 and a centred position at 320,695, with the label drawn at 320,686 just
        // above centre.
        image.setTexture("result/game_fukidashi2.png").setZOrder(500);
        image.setPosX(320).setPosY(695).setCentered(true);
        // テキスト
        balloonText = new TextLabel(renderHelper, 450, 0xFF602000, 26, Paint.Align.CENTER, 25, 0.1f, Typeface.DEFAULT_BOLD);
        balloonText.draw(320, 686);
        // The label starts empty, and alpha 0 keeps the sprite transparent until a line is chosen.
        balloonText.setText("");
    }

    /**
     * 台詞をpick.
     *
     * @param name
     */
    private void pickLine(String name) {
        // 対象人物のみ選択
        int lineCount = table.size();
        // Only TalkLine rows whose speaker matches the name exactly are candidates.
        Vector<TalkLine> matches = new Vector<TalkLine>();
        for (int i = 0; i < lineCount; i++) {
            Record line = table.rowAt(i);
            if (line instanceof TalkLine) {
                TalkLine talk = (TalkLine) line;
                if (talk.speaker.equals(name)) {
                    matches.add(talk);
                }
            }
        }
        // 該当するものからランダムにピック
        int matchCount = matches.size();
        if (1 <= matchCount) {
            // The random int in 0..9998 is reduced modulo the match count, e.g. with 3 matches
            // 9998 maps to index 2.
            this.line = matches.get(((int) (Math.random() * 9999)) % matchCount);
        } else {
            // No match leaves line null, so update changes neither the face nor the text.
            this.line = null;
        }
    }

    /**
     * 解放.
     */
    public void release() {
        // リソースを開放する
        table = null;
        // 吹き出し画像
        if (image != null) {
            image.clear();
            image = null;
        }
        // テキスト
        if (balloonText != null) {
            balloonText.dispose();
            balloonText = null;
        }
    }

    /**
     * 名前を設定.
     *
     * @param value
     */
    public void setPendingName(String value) {
        this.name = value;
    }

    /**
     * 更新処理.
     *
     * @param chara
     * @param time
     */
    public void update(CharaSprite chara, long time) {
        // テーブルが存在する場合のみ
        if (table != null) {
            balloonText.update(time);
            // 参照文書名が設定されている場合は
            if (name != null) {
                // 文書を絞る
                pickLine(name);
                // Cleared after one pick so the same name is not picked again every frame.
                name = null;
            }
            // 条件に合致するテキストが見つかった場合
            if (line != null) {
                // 吹き出し画像の表示を有効にする
                image.setVisible(true);
                // フェードイン
                state = 1;
                // 立ち絵の切り替え
                chara.changeFace(line.face);
                // 吹出に表示
                balloonText.setText(line.text);
                // リリース
                line = null;
            }
            // フェードイン
            if (1 == state) {
                // Moves 20% of the remaining gap each update: 0.2, 0.36, 0.488 and so on from 0;
                // it first reaches 0.99 on the 21st update and then snaps to 1.
                alpha += (1.0f - alpha) * 0.2;
                if (0.99 <= alpha) {
                    alpha = 1.0f;
                    state = 2;
                }
            }
            // 表示維持
            if (2 == state) {
                alpha = 1.0f;
            }
            // フェードアウト
            if (3 == state) {
                // Mirror of the fade-in: from 1 it takes 21 updates to drop to 0.01 or below.
                alpha += (0.0f - alpha) * 0.2;
                if (alpha <= 0.01f) {
                    alpha = 0.0f;
                    state = 4;
                }
            }
            // リリース
            if (4 == state) {
                alpha = 0.0f;
                // State -1 matches none of the branches, so alpha stays 0 until a new line
                // restarts the fade-in.
                state = -1;
            }
            // アルファ値を設定
            image.setAlpha((int) (255.0f * alpha));
        }
    }
}
