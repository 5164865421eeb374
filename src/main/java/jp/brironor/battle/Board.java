/*
 * Holds the 8x8 grid of stone codes, per-cell marks and one sprite per cell, all indexed [x][y].
 * Accesses outside the grid are caught: stones and marks read 0, writes return 0 and getCell
 * returns null.
 */
package jp.brironor.battle;

import jp.belranex.sprite.RenderHelper;
import jp.belranex.sprite.UniqueSprite;

/**
 * 盤面を定義するクラス
 */
public class Board {
	/** 1辺のマス数 */
	private final int size = 8;
	/** 石の配置 */
	private int[][] stones = null;
	/** 置ける方向のマーク */
	private int[][] marks = null;

	/** セルのスプライト */
	private UniqueSprite[][] cells = null;
	public Board(RenderHelper rh) {
		stones = new int[size][size];
		marks = new int[size][size];
		cells = new UniqueSprite[size][size];
		for (int x = 0; x < size; ++x) {
			for (int y = 0; y < size; ++y) {
				cells[x][y] = new UniqueSprite(rh, false);
				cells[x][y].setZOrder(1000);
			}
		}
		// This must come after the sprite loop, because initialize calls setVisible on every cell.
		initialize();
	}
	/**
	 * 石を返す (盤外は0)
	 */
	public int getStone(int x, int y) {
		// Off-board reads equal STONE_NONE, which is what halts the direction walks in BattleScene
		// at the board edge.
		int stone = 0;
		try {
			stone = stones[x][y];
		} catch (Exception e) {
			stone = 0;
		}
		return stone;
	}
	/**
	 * 石を設定する (盤外は0を返す)
	 */
	public int setStone(int x, int y, int data) {
		int stone = 0;
		try {
			stones[x][y] = data;
			stone = data;
		} catch (Exception e) {
			stone = 0;
		}
		return stone;
	}
	/**
	 * クリアする
	 */
	public void clear() {
		for (int x = 0; x < size; ++x) {
			for (int y = 0; y < size; ++y) {
				cells[x][y].clear();
				stones[x][y] = Board.STONE_NONE;
				marks[x][y] = Board.MARK_NONE;
			}
		}
	}
	/**
	 * マークを返す (盤外は0)
	 */
	public int getMark(int x, int y) {
		int data = 0;
		try {
			data = marks[x][y];
		} catch (Exception e) {
			data = 0;
		}
		return data;
	}
	/**
	 * マークを設定する (盤外は0を返す)
	 */
	public int setMark(int x, int y, int data) {
		int mark = 0;
		try {
			marks[x][y] = data;
			mark = data;
		} catch (Exception e) {
			mark = 0;
		}
		return mark;
	}

	static final int STONE_NONE = 0;
	static final int STONE_BLACK = 1;
	static final int STONE_WHITE = 2;

	static final int MARK_NONE = 0;


	/**
	 * Unlike clear, this keeps the cell sprites alive and only hides them.
	 */
	public void initialize() {
		for (int x = 0; x < size; ++x) {
			for (int y = 0; y < size; ++y) {
				setStone(x,y,STONE_NONE);
				setMark(x,y,MARK_NONE);
				getCell(x,y).setVisible(false);
			}
		}
	}

	public UniqueSprite getCell(int x, int y) {
		UniqueSprite spr = null;
		try {
			spr = cells[x][y];
		} catch (Exception e) {
			spr = null;
		}
		return spr;
	}

}
