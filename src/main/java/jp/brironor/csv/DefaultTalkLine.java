package jp.brironor.csv;

/**
 * 会話テーブルの行.
 */
public class DefaultTalkLine extends Record {
    /**
     * 話者.
     */
    public String speaker = "";
    /**
     * アップデート時間.
     */
    public int duration = 0;
    /**
     * テキスト.
     */
    public String text = "";
}
