/*
 * Static holder for one table read from stage.csv. load rebuilds it and unload resets it to null.
 */
package com.selnovo.reversi;

import jp.brironor.csv.ItemTable;

public class StageHolder {
	public static ItemTable stage = null;

	public static void load()
	{
		stage = new ItemTable("stage.csv");
	}

	public static void unload()
	{
		stage = null;
	}
}
