/*
 * Drives the whole game through host.Phone. Each test launches the game, taps screen positions and
 * waits for text in phone.screen(), which lists sprites, texts, sounds, dialogs, intents and scene
 * names. It then checks saved preferences, Settings and board state. Private fields are read by
 * reflection through Phone.field. Waits step the game with phone.run and are bounded by a step
 * count, and the After method quits the phone that the test launched.
 */
package com.selnovo.reversi;

import static host.Phone.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import host.Phone;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.widget.Widget;
import jp.belranex.sprite.TextureIds;
import jp.belranex.sprite.TextureManager;
import jp.brironor.battle.Board;
import jp.brironor.scene.LoseResultScene;
import jp.brironor.scene.WinResultScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test a job, each played through __Game on the JVM host as a person would play it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private Phone phone;

    @After
    public void quit() {
        if (phone != null) {
            phone.quit();
        }
    }

    private static SharedPreferences prefs() {
        // The preference file the game saves its volume and stage clears in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("__Game", 0);
    }

    private Phone launch() {
        phone = new Phone();
        // The gallery button fully faded in marks the title as ready.
        waitFor("title/btn_zukan.png 476,758 alpha 255");
        return phone;
    }

    /** Runs the game until the screen shows text, or fails after 15 s. */
    private void waitFor(String text) {
        waitUntil(() -> phone.screen().contains(text), text);
    }

    private void waitUntil(BooleanSupplier done, String what) {
        // 300 steps of 50 ms bound the wait at 15 s. The assert checks again, so a success on the
        // last step still passes.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            phone.run(50);
        }
        assertTrue("waited for " + what + " in\n" + phone.screen(), done.getAsBoolean());
    }

    /** Hands the running scene over to the next, as a scene itself does. */
    private void handOver(Widget next) throws Exception {
        // Writes the private nextScene field that MessageLayer's update reads, then runs until the
        // swap has happened.
        Field nextScene = Widget.class.getDeclaredField("nextScene");
        nextScene.setAccessible(true);
        nextScene.set(phone.scene(), next);
        waitUntil(() -> phone.scene() == next, "the next scene");
    }

    private static int glId(String texture) {
        Object textures = field(TextureManager.getInstance(), "textures");
        // The texture's GL id, which is 0 while it is not uploaded.
        return (Integer) field(((android.util.SparseArray<?>) textures).get(TextureIds.getId(texture)), "glId");
    }

    /** The running time the scenes are updated at. */
    private long sceneTime() {
        return (Long) field(field(field(phone.game, "rootView"), "messageLayer"), "time");
    }

    private Board board() {
        // Goes from the scene's battle to its board holder and then to the Board itself.
        return (Board) field(field(field(phone.scene(), "battle"), "board"), "board");
    }

    /**
     * Fills the board's top half with top and the rest with bottom, leaving (0,0) empty beside a
     * white (1,0) that black can take.
     */
    private void endgame(int top, int bottom) {
        Board board = board();
        // i % 8 is the column and i / 8 the row, so i < 32 fills rows 0 to 3.
        for (int i = 0; i < 64; i++) {
            board.setStone(i % 8, i / 8, i < 32 ? top : bottom);
        }
        // For endgame(1, 2), rows 0-3 hold 30 black stones and white (1,0), and rows 4-7 hold 32
        // white. Black taking (0,0) flips (1,0), leaving 32 each.
        board.setStone(0, 0, 0);
        board.setStone(1, 0, 2);
        board.setStone(2, 0, 1);
    }

    /** From the title, through the stage select's popup, into the first stage's battle. */
    private void enterFirstBattle() {
        launch();
        // Title start button, then the first stage's thumbnail, then the popup's challenge button.
        phone.tap(320, 650);
        waitFor("thum/1_thum.png 110,250");
        phone.tap(110, 250);
        waitFor("stageselect/btn_chousen.png 200,850 alpha 255");
        phone.tap(200, 850);
        waitFor("sprite battle/pin.png");
    }

    @Test
    public void launchShowsTitleWithMusicBySavedVolume() {
        // A volume of 0 saved before launch should start the title without music.
        prefs().edit().putInt("_master_vol", 0).commit();
        launch();
        String screen = phone.screen();
        for (String button : new String[] {"home_sound_off", "home_facebook", "home_twitter", "home_help", "start", "vs", "zukan"}) {
            assertTrue(button, screen.contains("title/btn_" + button + ".png"));
        }
        assertFalse(screen.contains("sound bgm"));
    }

    @Test
    public void soundButtonTurnsMusicOffAndOnAndPauseSavesIt() {
        launch();
        assertTrue(phone.screen().contains("sound bgm"));
        // The sound button toggles the volume, and pause writes the new value to the preferences.
        phone.tap(80, 70);
        assertTrue(phone.screen().contains("btn_home_sound_off"));
        assertFalse(phone.screen().contains("sound bgm"));
        phone.pause();
        assertEquals(0, prefs().getInt("_master_vol", -1));
        phone.resume();
        phone.tap(80, 70);
        waitFor("sound bgm");
        phone.pause();
        assertEquals(100, prefs().getInt("_master_vol", -1));
    }

    @Test
    public void shareButtonsStartViewIntents() {
        launch();
        // Each share button should start a VIEW intent at its own share address.
        phone.tap(240, 70);
        assertTrue(phone.screen().contains("intent android.intent.action.VIEW http://www.facebook.com/sharer.php?u="));
        phone.tap(400, 70);
        assertTrue(phone.screen().contains("intent android.intent.action.VIEW http://twitter.com/intent/tweet?text="));
    }

    @Test
    public void helpOpensAndATapReturnsToTitle() {
        launch();
        phone.tap(560, 70);
        waitFor("sprite title/help.png");
        // Any tap on the help page returns to the title.
        phone.tap(320, 500);
        waitFor("scene TitleScene");
    }

    @Test
    public void stageSelectPagesLocksPopupChooseAndBack() {
        // With the first stage cleared, stage 2 unlocks and stage 3 stays a black thumbnail.
        prefs().edit().putBoolean("_stage_clear0", true).commit();
        launch();
        phone.tap(320, 650);
        waitFor("text \"1/6\"");
        waitFor("thum/2_thum.png 323,250");
        assertTrue(phone.screen().contains("thum/3_thumblack.png"));
        // Tapping a locked stage opens no popup.
        phone.tap(536, 250);
        assertFalse(phone.screen().contains("stageselect/popup_stage.png"));
        phone.tap(540, 998);
        waitFor("text \"2/6\"");
        // Two backward page taps go from 2/6 to 1/6 and wrap to 6/6; the forward tap below wraps
        // back to page 1.
        phone.tap(100, 998);
        phone.tap(100, 998);
        waitFor("text \"6/6\"");
        phone.tap(540, 998);
        waitFor("thum/2_thum.png 323,250");
        phone.tap(323, 250);
        waitFor("chara/2_0.png");
        String popup = phone.screen();
        assertTrue(popup.contains("text \"Hina\"") && popup.contains("The Bookworm") && popup.contains("to clear this stage.") && popup.contains("chara/2_0.png"));
        phone.tap(440, 850);
        waitUntil(() -> !phone.screen().contains("popup_stage.png"), "popup closed");
        phone.tap(323, 250);
        waitFor("stageselect/btn_chousen.png 200,850 alpha 255");
        phone.tap(200, 850);
        waitFor("scene BattleScene");
        // stageIndex counts from 0, so the second stage is 1.
        assertEquals(1, field(phone.scene(), "stageIndex"));
    }

    @Test
    public void oneSidedBattlePlacesFlipsAnswersAndEndsInAWin() {
        enterFirstBattle();
        waitFor("text \"Nice to meet you.\\nLet's play!\"");
        // (0,0) is not a legal move yet, so this tap places nothing.
        phone.tap(55, 390);
        assertEquals(0, board().getStone(0, 0));
        phone.tap(207, 618);
        assertEquals(1, board().getStone(3, 3));
        // One move by each side from the two-and-two start leaves 3 stones each.
        waitUntil(() -> count(2) == 3, "the AI's answer");
        assertEquals(3, count(1));
        drawRound();
        waitFor("sprite battle/pin.png");
        // The board is all black except (0,0) and white (1,0). Black's move leaves 64 black, a win
        // that clears stage 0.
        endgame(1, 1);
        phone.tap(55, 390);
        waitFor("scene WinResultScene");
        assertTrue(Settings.getInstance().stageClear[0]);
    }

    /** Black's last move leaves 32 stones each, a draw; a fresh board then starts the next round. */
    private void drawRound() {
        waitFor("sprite battle/pin.png");
        endgame(1, 2);
        phone.tap(55, 390);
        waitUntil(() -> count(1) == 2 && count(2) == 2, "a fresh board after the draw");
    }

    private int count(int color) {
        int n = 0;
        for (int i = 0; i < 64; i++) {
            n += board().getStone(i % 8, i / 8) == color ? 1 : 0;
        }
        return n;
    }

    @Test
    public void battleLostEndsInLoseResultAndBackAndRetryLeave() {
        enterFirstBattle();
        Object first = phone.scene();
        // The retry button replaces the first BattleScene with a new instance.
        phone.tap(480, 1100);
        waitUntil(() -> phone.scene() != first, "retry");
        assertTrue(phone.scene().getClass().getSimpleName().equals("BattleScene"));
        waitFor("sprite battle/pin.png");
        // The board is all white except black (2,0). Black's move leaves 3 black against 61 white,
        // a loss.
        endgame(2, 2);
        phone.tap(55, 390);
        waitFor("scene LoseResultScene");
        assertFalse(Settings.getInstance().stageClear[0]);
    }

    @Test
    public void winResultSavesClearAndItsButtonsLeadOn() throws Exception {
        launch();
        // Jumps straight to a result as if stage 3 had been won.
        handOver(new WinResultScene(3));
        waitFor("result/btn_fin_next.png 560,995 alpha 255");
        phone.pause();
        // The clear is saved when the game pauses.
        assertTrue(prefs().getBoolean("_stage_clear3", false));
        phone.resume();
        phone.tap(400, 995);
        waitFor("stageselect/btn_chousen.png 200,850 alpha 255");
        phone.tap(440, 850);
        waitUntil(() -> !phone.screen().contains("popup_stage.png"), "popup closed");
        phone.tap(560, 995);
        waitFor("chara/5_0.png");
        assertTrue(phone.screen().contains("text \"Saki\""));
        waitFor("stageselect/btn_chousen.png 200,850 alpha 255");
        phone.tap(200, 850);
        waitFor("scene BattleScene");
        assertEquals(4, field(phone.scene(), "stageIndex"));
        // From stage 46 the next button shows a dialog instead of opening a stage.
        handOver(new WinResultScene(46));
        waitFor("result/btn_fin_next.png 560,995 alpha 255");
        phone.tap(560, 995);
        assertTrue(phone.screen().contains("dialog \"\u6700\u7d42\u30b9\u30c6\u30fc\u30b8\u3067\u3059\uff01\""));
        phone.close();
        assertFalse(phone.screen().contains("dialog"));
        handOver(new WinResultScene(5));
        waitFor("result/btn_fin_next.png 560,995 alpha 255");
        phone.tap(80, 995);
        waitFor("scene TitleScene");
    }

    @Test
    public void loseResultAsksToClearFirstAndStageButtonLeaves() throws Exception {
        launch();
        handOver(new LoseResultScene(5));
        waitFor("result/btn_fin_next.png 560,995 alpha 255");
        assertTrue(phone.screen().contains("sprite result/icon_fin_lose.png"));
        phone.tap(560, 995);
        assertTrue(phone.screen().contains("dialog \"\u30b9\u30c6\u30fc\u30b8\u3092\u30af\u30ea\u30a2\u3057\u3066\u3044\u307e\u305b\u3093\uff01\""));
        // A lost stage's next button only shows a dialog, and the stage stays uncleared.
        assertFalse(Settings.getInstance().stageClear[5]);
        phone.tap(240, 995);
        waitFor("scene StageSelectScene");
    }

    @Test
    public void twoPlayersPickWinsPlayBothSidesBackAndRetry() {
        launch();
        phone.tap(164, 758);
        waitFor("vs/vs1.png 80,550 alpha 255");
        phone.tap(80, 550);
        waitFor("sprite battle/pin.png");
        // The first vs option sets a single win to decide the match.
        assertEquals(1, field(phone.scene(), "winLimit"));
        phone.tap(207, 618);
        assertEquals(1, board().getStone(3, 3));
        waitFor("sprite battle/pin.png");
        // White's reply at (2,2) flips (3,3) back to white.
        phone.tap(207, 542);
        assertEquals(2, board().getStone(2, 2));
        assertEquals(2, board().getStone(3, 3));
        drawRound();
        Object first = phone.scene();
        phone.tap(480, 1100);
        waitUntil(() -> phone.scene() != first, "retry");
        waitFor("scene BattleScene2");
        // The back button on the two-player battle returns to the title.
        phone.tap(160, 1100);
        waitFor("scene TitleScene");
    }

    @Test
    public void galleryShowsClearedCharactersProgressProfileAndFaces() {
        // With stage 3 cleared, the gallery shows character 3 and leaves character 1 black.
        prefs().edit().putBoolean("_stage_clear2", true).commit();
        launch();
        phone.tap(476, 758);
        waitFor("text \"2 \uff05\"");
        waitFor("thum/3_thum.png 536,250");
        assertTrue(phone.screen().contains("thum/1_thumblack.png"));
        phone.tap(110, 250);
        assertFalse(phone.screen().contains("zukan/popup_stage.png"));
        phone.tap(536, 250);
        waitFor("zukan/btn_face.png 200,850 alpha 255");
        String profile = phone.screen();
        assertTrue(profile.contains("text \"Mio\"") && profile.contains("The Sprinter") && profile.contains("chara/3_3.png"));
        phone.tap(200, 850);
        waitFor("chara/3_4.png");
        phone.tap(440, 850);
        waitUntil(() -> !phone.screen().contains("zukan/popup_stage.png"), "profile closed");
        phone.tap(320, 998);
        waitFor("scene TitleScene");
        // Leaving the gallery stops its music and unloads its background, whose width then reads
        // 0.
        assertFalse(phone.screen().contains("sound bgm_select"));
        assertEquals(0, TextureManager.getInstance().getTextureWidth(TextureIds.getId("zukan/bg_zukan.png")));
    }

    @Test
    public void pauseStopsSoundsResumeRestoresMusicSettingsAndTextures() {
        launch();
        phone.tap(164, 758);
        waitFor("sound bgm_battle");
        // A change made in memory should be saved by pause and still hold after resume.
        Settings.getInstance().stageClear[7] = true;
        // Scene time and wall time at the pause, used later to show that the paused span is not
        // added.
        long paused = sceneTime(), pausedAt = System.currentTimeMillis();
        assertTrue(paused < 60000);
        phone.pause();
        assertFalse(BaseActivity.isActive());
        assertFalse(phone.screen().contains("sound "));
        assertTrue(prefs().getBoolean("_stage_clear7", false));
        // The GL id before the pause; after resume the texture is uploaded again under a new id.
        int before = glId("battle/game_bord.png");
        phone.run(3000);
        phone.resume();
        assertTrue(BaseActivity.isActive());
        waitFor("sound bgm_battle");
        assertTrue(Settings.getInstance().stageClear[7]);
        waitUntil(() -> glId("battle/game_bord.png") != 0, "the board's texture uploaded");
        assertNotEquals(before, glId("battle/game_bord.png"));
        waitUntil(() -> sceneTime() > paused + 100, "the scenes running again");
        // Scene time advanced at least 2 s less than wall time, so the 3 s run while paused was
        // not counted.
        assertTrue(sceneTime() - paused < System.currentTimeMillis() - pausedAt - 2000);
        phone.back();
        // Back leaves the activity running and the two-player battle in place.
        assertFalse(phone.game.isFinishing());
        assertEquals("BattleScene2", phone.scene().getClass().getSimpleName());
    }
}
