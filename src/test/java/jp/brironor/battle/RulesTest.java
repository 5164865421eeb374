/*
 * Robolectric checks of the reversi rules. Each check creates a __Game activity, loads StageHolder
 * and resets a BattleScene to the opening position, then edits that scene's board directly.
 * markLegalMoves stores, for each cell, a bit mask of the directions that would flip. applyFlips
 * turns the bracketed runs once the caller has placed the stone. The controller is checked over a
 * whole round. The AI writes only its chosen stone into the array that stones builds, leaving the
 * flips to the caller.
 */
package jp.brironor.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.selnovo.reversi.StageHolder;
import com.selnovo.reversi.__Game;

import host.Phone;

import java.util.Random;

import jp.belranex.sprite.RenderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The board rules the battles rest on: flips, legal moves and passes, the controller's turns and
 * scores, and the native AI.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final RenderHelper helper = new RenderHelper();
    private BattleScene scene;

    @Before
    public void createGame() {
        Robolectric.buildActivity(__Game.class).create();
        StageHolder.load();
        scene = new BattleScene(helper, 0, false);
        scene.reset();
    }

    /** Rows of the board, top first: '.' empty, 'b' black, 'w' white. */
    private void setBoard(String... rows) {
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // '.', 'b' and 'w' become 0, 1 and 2, the values these checks use for no stone,
                // black and white; any other character would give -1.
                scene.board.setStone(x, y, ".bw".indexOf(rows[y].charAt(x)));
            }
        }
    }

    @Test
    public void legalMovesAreMarkedWithTheirFlipDirections() {
        // From the opening position black has four moves, each flipping one stone: bit 3 is
        // rightward, 1 downward, 0 upward and 2 leftward.
        assertEquals(4, scene.markLegalMoves(Board.STONE_BLACK));
        assertEquals(1 << 3, scene.board.getMark(2, 3));
        assertEquals(1 << 1, scene.board.getMark(3, 2));
        assertEquals(1 << 0, scene.board.getMark(4, 5));
        assertEquals(1 << 2, scene.board.getMark(5, 4));
        assertEquals(0, scene.board.getMark(2, 2));
        setBoard("bw......", "ww......", "b.......", "........", "........", "........", "........", "wwwwwww.");
        scene.markLegalMoves(Board.STONE_BLACK);
        // At (2,0) black brackets (1,0) leftward against (0,0), giving bit 2, and (1,1) down-left
        // against (0,2), giving bit 6.
        assertEquals((1 << 2) | (1 << 6), scene.board.getMark(2, 0));
        // The white run along row 7 reaches the board edge with no black stone behind it, so (7,7)
        // flips nothing.
        assertEquals(0, scene.board.getMark(7, 7));
        setBoard("bbbb....", "........", "........", "........", "........", "........", "........", "........");
        // With only black stones on the board there is nothing to bracket, so neither side has a
        // move.
        assertEquals(0, scene.markLegalMoves(Board.STONE_WHITE));
        assertEquals(0, scene.markLegalMoves(Board.STONE_BLACK));
    }

    @Test
    public void aPlacedStoneFlipsEveryBracketedRunAndNothingElse() {
        setBoard("..b.....", ".ww.b...", "..ww....", ".w......", "........", "........", "........", "........");
        scene.board.setStone(2, 3, Board.STONE_BLACK);
        scene.applyFlips(2, 3, Board.STONE_BLACK);
        // Upward, (2,2) and (2,1) lie between the new stone and black (2,0); up-right, (3,2) lies
        // before black (4,1). Leftward, (1,3) meets an empty cell, and up-left (1,2) is empty, so
        // (1,3) and (1,1) stay white.
        assertEquals(Board.STONE_BLACK, scene.board.getStone(2, 2));
        assertEquals(Board.STONE_BLACK, scene.board.getStone(2, 1));
        assertEquals(Board.STONE_BLACK, scene.board.getStone(3, 2));
        assertEquals(Board.STONE_WHITE, scene.board.getStone(1, 3));
        assertEquals(Board.STONE_WHITE, scene.board.getStone(1, 1));
    }

    @Test
    public void aTapPlacesOnlyALegalMoveInsideItsCell() {
        // Cells are 76 pixels wide, and 170 = 18 + 76*2 starts column 2, whose opening move is
        // (2,3). Neither miss changes the four opening stones.
        assertFalse(scene.tryPlaceStone(17 + 76 * 2, 618, Board.STONE_BLACK));
        assertFalse(scene.tryPlaceStone(207, 618 - 76, Board.STONE_BLACK));
        assertEquals(4, scene.countStones(Board.STONE_BLACK) + scene.countStones(Board.STONE_WHITE));
        assertTrue(scene.tryPlaceStone(18 + 76 * 2, 656, Board.STONE_BLACK));
        // Black at (2,3) flips (3,3), so black goes from 2 stones to 4 and white from 2 to 1.
        assertEquals(4, scene.countStones(Board.STONE_BLACK));
        assertEquals(1, scene.countStones(Board.STONE_WHITE));
        assertEquals(1, scene.moveCount);
    }

    @Test
    public void aRoundThatBothSidesPassWithEqualStonesIsADraw() {
        BattleController controller = new BattleController(helper, 0, 2);
        controller.setScore(1, 0, 0);
        assertEquals(0, controller.update(null, helper, 1000, 0, 0, 0));
        scene = (BattleScene) Phone.field(controller, "board");
        setBoard(".wbbbbbb", "bbbbbbbb", "bbbbbbbb", "bbbbbbbb", "wwwwwwww", "wwwwwwww", "wwwwwwww", "wwwwwwww");
        // A touch state of 0 places nothing, even at the empty cell's point.
        assertEquals(0, controller.update(null, helper, 2000, 0, 55, 390));
        assertEquals(Board.STONE_NONE, scene.board.getStone(0, 0));
        int result = 0;
        for (long t = 2100; t < 20000 && result == 0; t += 100) {
            // The press comes at 2100 and the release from 2200 on. Black takes (0,0) and flips
            // (1,0), turning 30 to 33 into 32 each on a full board, so both sides pass and update
            // returns non-zero. The 20000 bound stops the loop if the round never ends.
            result = controller.update(null, helper, t, t == 2100 ? 1 : 0, 55, 390);
        }
        assertEquals(12, result);
        assertEquals(32, scene.countStones(Board.STONE_BLACK));
    }

    @Test
    public void theAiTakesAnOfferedCornerAndOnlyEverPlaysLegalMoves() {
        for (int depth = 0; depth <= 4; depth++) {
            setBoard(".bbw....", "....b...", "....w...", "........", "........", "........", "........", "........");
            int[] stones = stones();
            // At every depth from 0 to 4 white must choose the corner, which flips (1,0) and
            // (2,0), over (4,0), which flips only (4,1).
            AI.computeMove(stones, Board.STONE_WHITE, depth, (buffer, color) -> { });
            assertEquals("depth " + depth, Board.STONE_WHITE, stones[0]);
        }
        Random random = new Random(7);
        scene.reset();
        // Black starts, 3 - turn swaps the colours, and two passes in a row end the game.
        for (int turn = Board.STONE_BLACK, passes = 0; passes < 2; turn = 3 - turn) {
            if (scene.markLegalMoves(turn) == 0) {
                passes++;
                continue;
            }
            passes = 0;
            int[] before = stones(), after = stones();
            AI.computeMove(after, turn, random.nextInt(5), (buffer, color) -> { });
            int placed = -1;
            for (int i = 0; i < 64; i++) {
                if (before[i] != after[i]) {
                    // Exactly one cell may change; the flips are left to applyFlips below.
                    assertEquals(-1, placed);
                    placed = i;
                }
            }
            assertNotEquals(0, scene.board.getMark(placed % 8, placed / 8));
            assertEquals(turn, after[placed]);
            scene.board.setStone(placed % 8, placed / 8, turn);
            scene.applyFlips(placed % 8, placed / 8, turn);
        }
    }

    private int[] stones() {
        // Index i is cell (i % 8, i / 8), filled row by row; slot 64 stays 0.
        int[] stones = new int[65];
        for (int i = 0; i < 64; i++) {
            stones[i] = scene.board.getStone(i % 8, i / 8);
        }
        return stones;
    }
}
