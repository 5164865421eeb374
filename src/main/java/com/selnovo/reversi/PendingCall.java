/*
 * Runnable that captures a game reference and the stage, exit and sales arguments of
 * __Game.postAction. postAction posts it to the main looper so that run() executes on the UI
 * thread. Its fields are final and fixed at construction.
 */
package com.selnovo.reversi;

/**
 * ゲームの非同期呼び出し
 */
class PendingCall implements Runnable {

	final __Game game;
	
	private final boolean isClosing;
	private final int stageId;
	private final int nStageCount;
	private final boolean manualExit;
	private final int nStageIndex;
	private final boolean isSales;

	/**
	 * Takes stageId before manualExit, and postAction passes its own arguments in this order.
	 */
	PendingCall( 	__Game game , 
					 boolean isClosing , 
					 int stageId, 
					 int nStageCount, 
					 boolean manualExit, 
					 int nStageIndex,
					 boolean isSales){
		this.game = game;
		this.isClosing = isClosing;
		this.stageId = stageId;
		this.nStageCount = nStageCount;
		this.manualExit = manualExit;
		this.nStageIndex = nStageIndex;
		this.isSales = isSales;
	}

	@Override
	public void run() {
	}

}
