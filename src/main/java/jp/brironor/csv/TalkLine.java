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
     * 変更時間（表情）.
     */
    public int duration = 0;
    /**
     * 文章.
     */
    public String text = "";
}
