/*
 * Maps every CSV line to a TalkLine with the same layout as LineTable: speaker from column 0, face
 * from column 1 via parseIntOrDefault, text from column 2 with "$" turned into newlines, and index
 * set to the zero-based line number. Missing or unreadable input leaves rows empty.
 */
package jp.brironor.csv;

import java.util.Vector;

/**
 * 会話テーブル.
 */
public class ScriptTable extends CsvTable {
    /**
     * コンストラクタ.
     */
    public ScriptTable(String fileName) {
        super(fileName);
        // 生データの取得
        Vector<Cells> lines = getRawLines();
        if ((lines == null) || (lines.size() < 1)) {
            return;
        }
        // テーブル書き出し開始
        for (int i = 0; i < lines.size(); i++) {
            // タグの解析
            int tag = 0;
            // 該当するタグがある
            TalkLine line = new TalkLine();
            // 1つ目：話者
            // 2つ目：フェイスエクスプレッション
            // 3つ目：文章
            String text = cellAt(lines, i, tag + 2).replaceAll("\\$", "\n");
            // 行：発言ID
            line.index = i;
            // 列：話者
            line.speaker = cellAt(lines, i, tag);
            // 列：フェイスエクスプレッション
            line.face = parseIntOrDefault(cellAt(lines, i, tag + 1));
            // 列：文章
            line.text = text;
            // 結果に書き込み
            rows.add(line);
        }
    }
}
