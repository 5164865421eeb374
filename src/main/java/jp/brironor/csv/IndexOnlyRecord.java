package jp.brironor.csv;

/**
 * 取得時にインデックスの番号のみ返却する場合のテーブル行データ.
 */
public class IndexOnlyRecord {
    /**
     * インデックス（行数）.
     */
    public int index = -1;
}
