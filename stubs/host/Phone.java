/*
 * The Android host of the game on the JVM: Robolectric plays the phone. It launches __Game as
 * Android would (create, start, resume), turns taps in game coordinates into the touch events a
 * screen gives (through GameDisplay), presses back and a dialog's button, pauses and resumes the
 * activity, lets the update thread and the main looper run, and reads back what the screen shows.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selnovo.reversi.R;
import com.selnovo.reversi.SpriteManager;
import com.selnovo.reversi.__Game;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import jp.belranex.Entry.GameDisplay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class Phone {
    public final ActivityController<__Game> controller;
    public final __Game game;

    public Phone() {
        registerSounds();
        controller = Robolectric.buildActivity(__Game.class).setup();
        game = controller.get();
        run(1500);
    }

    /**
     * Lets the app's raw files play in Robolectric's MediaPlayer: music an hour long (it loops in
     * the game), sound effects 100 ms. They all lie in one resource file, so a sound is known by
     * its offset there, whichever descriptor opens it.
     */
    private static void registerSounds() {
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Field f : R.raw.class.getFields()) {
            try (AssetFileDescriptor afd = res.openRawResourceFd(f.getInt(null))) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength()),
                        new ShadowMediaPlayer.MediaInfo(f.getName().startsWith("bgm") ? 3600000 : 100, 0));
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the game run for ms milliseconds, the main looper's clock keeping pace. */
    public void run(long ms) {
        long start = System.currentTimeMillis(), last = start;
        do {
            try {
                Thread.sleep(Math.min(20, ms));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = System.currentTimeMillis();
            // The main looper runs between two frames, never while the update thread posts to
            // it: Robolectric's looper is not safe against that.
            synchronized (field(field(game, "rootView"), "lock")) {
                shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
            }
            last = now;
        } while (last - start < ms);
    }

    public void tap(int x, int y) {
        View view = game.findViewById(1);
        GameDisplay display = GameDisplay.getInstance();
        float hx = display.gameToHwX(x), hy = display.gameToHwY(y);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hx, hy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, hx, hy, 0));
        run(300);
    }

    public void back() {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run(100);
    }

    /** Presses the showing dialog's button: its negative one, the only one the game's dialogs have. */
    public void close() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        run(100);
    }

    public void pause() {
        controller.pause();
        run(100);
    }

    public void resume() {
        controller.resume();
        run(1500);
    }

    public void quit() {
        controller.pause().stop().destroy();
    }

    /** The running scene. */
    public Object scene() {
        return field(field(field(game, "rootView"), "messageLayer"), "current");
    }

    /** The scene, sprites in draw order, texts, dialog, started intent and playing sounds. */
    public String screen() {
        StringBuilder out = new StringBuilder("scene " + scene().getClass().getSimpleName() + "\n");
        Object helper = field(field(field(game, "rootView"), "messageLayer"), "helper");
        StringBuilder texts = new StringBuilder();
        synchronized (helper) {
        for (Object sprite : (Object[]) field(helper, "visibleSprites")) {
            if (sprite == null) {
                continue;
            }
            String name = (String) field(sprite, "textureName");
            int x = (Integer) field(sprite, "posX"), y = (Integer) field(sprite, "posY");
            if (name.isEmpty() || x < -1000 || y < -1000) {
                continue;
            }
            String at = " " + x + "," + y + " alpha " + field(sprite, "alpha") + "\n";
            if (name.startsWith("text:")) {
                texts.append("  text \"").append(name.substring(name.indexOf(':', 5) + 1).replace("\n", "\\n"))
                        .append("\"").append(at);
            } else {
                out.append("  sprite ").append(name).append(at);
            }
        }
        }
        out.append(texts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  dialog \"").append(shadowOf(dialog).getMessage()).append("\"\n");
        }
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent != null) {
            out.append("  intent ").append(intent.getAction()).append(" ").append(intent.getData()).append("\n");
        }
        SparseArray<?> players = (SparseArray<?>) field(SpriteManager.getInstance(), "players");
        for (int i = 0; i < players.size(); i++) {
            Object player = field(players.valueAt(i), "player");
            if (player != null && ((android.media.MediaPlayer) player).isPlaying()) {
                out.append("  sound ").append(game.getResources().getResourceEntryName(players.keyAt(i))).append("\n");
            }
        }
        return out.toString();
    }

    /** Reads a field the game keeps to itself, as a debugger would. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
