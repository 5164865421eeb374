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
     * 個数.
     */
    public int count = 0;
    /**
     * レベル.
     */
    public int level = 0;
    /**
     * 説明.
     */
    public String description = "";
    /**
     * レアリティ.
     */
    public int rarity = 0;
    /**
     * ヒント.
     */
    public String hint = "";
    /**
     * 価値.
     */
    public int price = 0;
}
