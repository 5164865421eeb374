/*
 * Robolectric checks of the sprite engine and the parts around it. Each check first creates a
 * fresh __Game activity, so textures and CSV files can be read from its assets. Textures are
 * queued by name and reach GL only through loadPending or a first draw, using the GL10 from
 * StandInGL. Buttons and tweens are driven by calling onTouch and update with chosen millisecond
 * times, so no real clock is involved. GameDisplay's scale and offsets come from setup, and the
 * touch check relies on that setup to turn hardware pixels into game pixels.
 */
package jp.belranex.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.selnovo.reversi.__Game;

import host.StandInGL;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.GameDisplay;
import jp.belranex.LIB.CORE.TouchInput;
import jp.brironor.csv.ItemRecord;
import jp.brironor.csv.ItemTable;
import jp.brironor.csv.LineTable;
import jp.brironor.csv.TalkLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine parts the jobs rest on: textures, buttons and tweens, screen mapping, touch order and
 * the CSV tables.
 */
@RunWith(RobolectricTestRunner.class)
public class EnginePartsTest {
    private final GL10 gl = StandInGL.create();
    private final RenderHelper helper = new RenderHelper();
    private __Game game;
    private TextureManager textures;

    @Before
    public void createGame() {
        game = Robolectric.buildActivity(__Game.class).create().get();
        textures = TextureManager.getInstance();
    }

    private void upload() {
        // Uploads everything that load has queued; isReady turns true only after this call.
        textures.loadPending(game, gl, new GLSurfaceView(game));
    }

    @Test
    public void texturesAreCountedPaddedAndLoadedWhenFirstDrawn() {
        // The id depends only on the name, so it is valid before the image loads and can be used
        // afterwards to query widths.
        int id = TextureIds.getId("vs/vs1.png");
        textures.load("vs/vs1.png");
        // The second load of the same name adds a reference, which is why it takes two unloads
        // below before the width drops to 0.
        textures.load("vs/vs1.png");
        // A name with no file behind it is queued as well, yet isReady is still true after the
        // upload.
        textures.load("no/such.png");
        assertFalse(textures.isReady());
        upload();
        assertTrue(textures.isReady());
        assertEquals(140, textures.getTextureWidth(id));
        // Callers see the image width, 140, while the GL texture itself is padded up to 256 wide.
        assertEquals(256, textures.textures.get(id).size.textureWidth);
        textures.unload("vs/vs1.png");
        assertEquals(140, textures.getTextureWidth(id));
        textures.unload("vs/vs1.png");
        assertEquals(0, textures.getTextureWidth(id));
        // setTexture alone loads nothing, so the width reads 0 until the sprite is first drawn.
        Sprite dimmer = new UniqueSprite(helper, true).setTexture("black.png");
        assertEquals(0, dimmer.getWidth());
        // Drawing at (640, 1136) loads the missing texture on the spot, and black.png comes back 8
        // wide.
        textures.draw(gl, dimmer, 640, 1136);
        assertEquals(8, textures.getTextureWidth(dimmer.getTextureId()));
        // A new GL surface keeps none of the earlier texture names, so surfaceCreated sets each
        // stored GL id back to 0.
        textures.surfaceCreated();
        assertEquals(0, textures.textures.get(dimmer.getTextureId()).glId);
    }

    @Test
    public void buttonsAreHitInsideTheirScaledBoundsAndSelectedOnRelease() {
        textures.load("vs/vs1.png");
        upload();
        // The centred button spans half of its 140-pixel width on either side of x = 80, so 149 is
        // inside and 150 is not. The other button is anchored at its left edge and scaled by 2.
        TouchButton centred = new TouchButton(helper, "vs/vs1.png", true, 80, 550, 10, 1.0f);
        TouchButton wide = new TouchButton(helper, "vs/vs1.png", false, 0, 1000, 10, 2.0f);
        for (TouchButton b : new TouchButton[] {centred, wide}) {
            b.onTouch(1000, 0, 0, 0);
            b.onTouch(3000, 0, 0, 0);
        }
        assertFalse(tap(centred, 3100, 150, 550));
        assertTrue(tap(centred, 3300, 149, 550));
        // A later onTouch with no touch clears the selection, so isSelected reports a release only
        // until the next call.
        centred.onTouch(3500, 0, 149, 550);
        assertFalse(centred.isSelected());
        assertFalse(tap(wide, 3100, 0, 1001));
        // At scale 2 the 140 pixels double to 280, so x = 279, 279 pixels in from its x = 0 edge,
        // is still a hit.
        assertTrue(tap(wide, 3300, 279, 1279));
        wide.deselect();
        wide.setEnabled(false);
        // After deselect, a disabled button ignores even a tap in the middle of its box.
        assertFalse(tap(wide, 3500, 100, 1100));
    }

    /** A touch down and up at (x, y); whether the button took it as pressed. */
    private static boolean tap(TouchButton button, long time, int x, int y) {
        // State 1 is a press and state 0 a release; the button becomes selected on the release,
        // 100 ms later.
        button.onTouch(time, 1, x, y);
        button.onTouch(time + 100, 0, x, y);
        return button.isSelected();
    }

    @Test
    public void tweensBlendFromStartToEndOverTheirDurationPlusOffsets() {
        // The last two arguments, 10 and 20, are offsets added to x and y, so every position below
        // is the blend plus these.
        TweenSprite tween = new TweenSprite(helper, false, true, 10, 20);
        tween.setKey(5).putStartSprite(new Sprite(helper).setPosX(0).setAlpha(0))
                .putEndSprite(new Sprite(helper).setPosX(100).setPosY(40).setAlpha(255))
                .putEffect(new LinearInterpolator());
        // The move to key 5 runs for 2.0 seconds from the first update. The update at 1000 gives
        // progress 0, which is just the x offset of 10.
        tween.switchTo(5, 2.0f);
        tween.update(1000);
        assertEquals(10, tween.getPosX());
        tween.update(2000);
        // At 2000 the tween is halfway: x = 10 + 100/2 = 60, y = 20 + 40/2 = 40, and alpha = 255/2
        // truncated to 127.
        assertEquals(60, tween.getPosX());
        assertEquals(40, tween.getPosY());
        assertEquals(127, tween.getAlpha());
        // Switching again to the key already running is expected not to restart the clock. At 9000
        // the tween is past its end at 3000 and holds the end values, x = 100 + 10.
        tween.switchTo(5, 2.0f);
        tween.update(9000);
        assertEquals(110, tween.getPosX());
        assertEquals(255, tween.getAlpha());
    }

    @Test
    public void theDisplayLetterboxesTheGameAndMapsBothWays() {
        GameDisplay.init();
        try {
            GameDisplay.getInstance().getScale();
            fail("a display that is not set up has no scale");
        } catch (RuntimeException expected) {
        }
        GameDisplay display = GameDisplay.getInstance();
        // The scale is the smaller ratio, min(720/320, 1280/480) = 2.25. That makes the game 1080
        // high, centred with (1280 - 1080)/2 = 100 above it.
        display.setup(720, 1280, 320, 480);
        assertEquals(2.25f, display.getScale(), 0.0001f);
        assertEquals(0f, display.getOffsetX(), 0.0001f);
        assertEquals(100f, display.getOffsetY(), 0.0001f);
        assertEquals(100f + 2.25f * 40, display.gameToHwY(40), 0.0001f);
        assertEquals(123f, display.hwToGameX(display.gameToHwX(123)), 0.001f);
        // On landscape hardware the height limits the scale to 720/1136 ≈ 0.634. The game is then
        // about 406 wide, so the bars move to the sides, (1280 - 406)/2 ≈ 437 each.
        display.setup(1280, 720, 640, 1136);
        assertEquals(0f, display.getOffsetY(), 0.0001f);
        assertEquals((1280 - 640 * 720f / 1136) / 2, display.getOffsetX(), 0.001f);
    }

    @Test
    public void touchesArePolledInOrderOnePerFrame() {
        // 320x568 is exactly half of 640x1136, so hardware points double into game points with no
        // offset: (50, 100) reads as (100, 200).
        GameDisplay.getInstance().setup(320, 568, 640, 1136);
        TouchInput input = new TouchInput();
        input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 110, 0));
        input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 70, 120, 0));
        // Each poll takes one queued event: down reads state 1, move 2 and up 0. A poll with
        // nothing queued keeps the last point and state.
        int[][] frames = {{100, 200, 1}, {120, 220, 2}, {140, 240, 0}, {140, 240, 0}};
        for (int[] frame : frames) {
            input.poll();
            assertEquals(frame[0], input.getX());
            assertEquals(frame[1], input.getY());
            assertEquals(frame[2], input.getState());
        }
        input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.poll();
        input.poll();
        // A touch that is still held reads 2 from the second poll on, without any move event.
        assertEquals(2, input.getState());
        input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        input.reset();
        input.poll();
        assertEquals(0, input.getState());
    }

    @Test
    public void csvCellsSplitIntoFieldsWithLineBreaksAndFailedNumbers() {
        ItemTable stages = new ItemTable("stage.csv");
        // The 47 rows are indexed from 0, so 46 is the last one and rowAt(47) gives null instead
        // of throwing.
        assertEquals(47, stages.size());
        ItemRecord last = (ItemRecord) stages.rowAt(46);
        assertEquals(46, last.index);
        assertEquals(3, last.winLimit);
        assertEquals(12, last.aiLevel);
        assertTrue(last.description.contains("\n"));
        assertFalse(last.hint.contains("$"));
        assertNull(stages.rowAt(47));
        // Reading a talk file as items turns numbers that fail to parse into -1 and a missing text
        // cell into the empty string.
        ItemRecord talkAsItem = (ItemRecord) new ItemTable("chara_1.csv").rowAt(0);
        assertEquals(-1, talkAsItem.index);
        assertEquals(-1, talkAsItem.winLimit);
        assertEquals("", talkAsItem.hint);
        TalkLine stageAsTalk = (TalkLine) new LineTable("stage.csv").rowAt(0);
        assertEquals(-1, stageAsTalk.face);
        assertEquals("0", stageAsTalk.speaker);
        // A file that does not exist yields an empty table, not an exception.
        assertEquals(0, new LineTable("chara_99.csv").size());
    }
}
