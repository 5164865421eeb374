package jp.brironor.csv;

/**
 * テーブル:文章.
 */
public class TalkLine extends Record {
    /**
     * 話者.
     */
    public String speaker = "";
    /**
     * 表情.
     */
    public int face = 0;
    /**
     * 文章.
     */
    public String text = "";
}
