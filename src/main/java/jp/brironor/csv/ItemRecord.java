package jp.brironor.csv;

/**
 * アイテムテーブルの行.
 */
public class ItemRecord extends Record {
    /**
     * アイテム名.
     */
    public String nameText = "";
    /**
     * カテゴリー.
     */
    public String category = "";
    /**
     * 勝利数.
     */
    public int winLimit = 0;
    /**
     * AIレベル.
     */
    public int aiLevel = 0;
    /**
     * 説明.
     */
    public String description = "";
    /**
     * スタイル（曲）.
     */
    public int style = 0;
    /**
     * ヒント.
     */
    public String hint = "";
    /**
     * 表情.
     */
    public int faceId = 0;
}
