package jp.brironor.csv;

import java.util.Vector;

/**
 * アイテムテーブル.
 */
public class ItemTable extends CsvTable {
    /**
     * コンストラクタ.
     */
    public ItemTable(String fileName) {
        // One ItemRecord per line. Columns 0..8 are id, name, category, win limit, AI level,
        // description, style, hint and face.
        super(fileName);
        // 生データの取得
        Vector<Cells> lines = getRawLines();
        // A failed or empty file leaves rows empty.
        if ((lines == null) || (lines.size() < 1)) {
            return;
        }
        // テーブル書き出し開始
        for (int i = 0; i < lines.size(); i++) {
            // タグの解析
            int tag = 0;
            // 該当するタグがある
            ItemRecord line = new ItemRecord();
            // 書き換え後の文字列
            String description = cellAt(lines, i, tag + 5).replaceAll("\\$", "\n");
            // "$" marks a line break in both description and hint. Numeric columns that fail to
            // parse become -1, including the id.
            String hint = cellAt(lines, i, tag + 7).replaceAll("\\$", "\n");
            // 行：ID
            line.index = parseIntOrDefault(cellAt(lines, i, tag + 0));
            // 列：名前テキスト
            line.nameText = cellAt(lines, i, tag + 1);
            // 列：カテゴリー
            line.category = cellAt(lines, i, tag + 2);
            // 列：勝利数
            line.winLimit = parseIntOrDefault(cellAt(lines, i, tag + 3));
            // 列：AIレベル
            line.aiLevel = parseIntOrDefault(cellAt(lines, i, tag + 4));
            // 列：説明
            line.description = description;
            // 列：スタイル（曲）
            line.style = parseIntOrDefault(cellAt(lines, i, tag + 6));
            // 列：入手方法
            line.hint = hint;
            // 列：表情
            line.faceId = parseIntOrDefault(cellAt(lines, i, tag + 8));
            // 結果に書き込み
            rows.add(line);
        }
    }
}
