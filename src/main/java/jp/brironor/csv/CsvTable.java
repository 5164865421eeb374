/*
 * Loads csv/<fileName> from assets as UTF-8, splits it into lines and comma-separated cells in
 * rawLines, and leaves an empty rows list for subclasses. Each subclass constructor runs after
 * this one, walks getRawLines with cellAt and parseIntOrDefault, and appends one Record per line;
 * size and rowAt then read rows. There is no quoting, so every comma splits a field.
 */
package jp.brironor.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import jp.belranex.LIB.CORE.AssetLoader;

/**
 * テーブル基本.
 */
public class CsvTable {
    /**
     * 全体の出力用.
     */
    protected ArrayList<Record> rows = null;
    /**
     * 生のCSVテキストデータ.
     */
    Vector<Cells> rawLines = null;

    /**
     * コンストラクタ（CSVファイルの読み込み含む）.
     *
     * @param fileName
     */
    public CsvTable(String fileName) {
        load(AssetLoader.loadBytes("csv/" + fileName, false, "UTF-8", "UTF-8"));
    }

    /**
     * ロード.
     *
     * @throws IOException
     */
    private void parseLines(String src, Vector<Cells> out) throws IOException {
        // データがなければ何もしない
        if (src == null) {
            // Null text, from missing bytes or a failed decode, leaves out empty, so the table
            // ends up with no lines rather than failing.
            return;
        }
        // 置換結果は使われない
        src.replaceAll("　", " ");
        src.replaceAll("/t", " ");
        // バッファ作成
        boolean ex = false;
        final StringReader sReader = new StringReader(src);
        final BufferedReader reader = new BufferedReader(sReader);
        // テキストを解析
        try {
            while (true) {
                // データを読み出す
                String line = reader.readLine();
                if (line == null) {
                    // データ終端
                    break;
                }
                // カンマで分割
                final Cells cells = new Cells();
                // String.split drops trailing empty cells, so "a,,b,," gives [a, "", b] and an
                // empty line gives one empty cell; cellAt covers missing columns with "".
                for (String ele : line.split(",")) {
                    cells.cells.add(ele);
                }
                // １行分のデータを列に追加
                out.add(cells);
            }
        } catch (final IOException e) {
            // 例外発生時
            ex = true;
        }
        // バッファを削除
        try {
            reader.close();
        } catch (final IOException e) {
            // 例外発生時
            ex = true;
        }
        // 例外の再スロー
        if (ex) {
            // Any read or close failure surfaces as one bare IOException, which load turns into
            // rawLines = null.
            throw new IOException();
        }
    }

    /**
     * ファイル読み込み.
     *
     * @param buf
     */
    private void load(byte[] buf) {
        // データの取得
        String src = null;
        try {
            src = buf == null ? null : new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // 例外発生時
        }
        // パース
        try {
            // A parse failure replaces this list with null, which subclasses check before reading.
            rawLines = new Vector<Cells>();
            parseLines(src, rawLines);
        } catch (final IOException e) {
            // 例外発生時
            rawLines = null;
        }
        // テーブルの読み出し
        rows = new ArrayList<Record>();
    }

    /**
     * テーブルのサイズを返却.
     *
     * @return
     */
    public final synchronized int size() {
        return rows.size();
    }

    /**
     * 数値変換.
     *
     * @param tgt
     * @return
     */
    protected int parseIntOrDefault(String tgt) {
        int ret = -1;
        // 例外が起こる可能性あり
        try {
            // Integer.parseInt does not trim, so "12" gives 12 while "", " 12" or "1.5" give -1.
            ret = Integer.parseInt(tgt);
        } catch (NumberFormatException e) {
            // 例外発生時（-1が返却）
        }
        return ret;
    }

    /**
     * セル取得.
     *
     * @param lines
     * @param lineNo
     * @param cellNo
     * @return
     */
    protected String cellAt(Vector<Cells> lines, int lineNo, int cellNo) {
        // lineNo has to be within rawLines, since Vector.get throws for any other index; only the
        // cell index is bounds-checked.
        Cells cels = lines.get(lineNo);
        if (0 <= cellNo && cellNo < cels.cells.size()) {
            return cels.cells.get(cellNo);
        } else {
            return "";
        }
    }

    /**
     * 検索.
     *
     * @param key
     * @return
     */
    public final synchronized Record rowAt(int key) {
        // Keys at or past the end give null; a negative key reaches rows.get and throws
        // IndexOutOfBoundsException.
        if (key < rows.size()) {
            return (rows.get(key));
        }
        return null;
    }

    /**
     * 生データを取得.
     *
     * @return
     */
    protected Vector<Cells> getRawLines() {
        return rawLines;
    }

    /**
     * セル.
     */
    public class Cells {
        /**
         * セルのデータを格納.
         */
        public ArrayList<String> cells = new ArrayList<String>();
    }
}
