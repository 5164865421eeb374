package jp.brironor.csv;

/**
 * テーブルの検索時のインターフェース.
 */
public class Record {
    /**
     * インデックス（行数）.
     */
    public int index = -1;
}
