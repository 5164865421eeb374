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
     * 表情.
     */
    public int face = 0;
    /**
     * テキスト.
     */
    public String text = "";
}
