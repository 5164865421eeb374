/*
 * Queues every down, move, up or cancel as game coordinates plus a state code. Each poll moves one
 * queued event into the x, y and state that the getters return. Other actions return false, so the
 * view may handle them. reset drops the queue and sets the state to up.
 */
package jp.belranex.LIB.CORE;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

import jp.belranex.Entry.GameDisplay;

/**
 * Keeps the touches of the game view, in game coordinates, until the update loop polls them one
 * per frame, so a down and an up that arrive between two frames are both seen.
 * State: 1 down, 2 move (or still held), 0 up.
 */
public class TouchInput {
    private final ArrayDeque<int[]> events = new ArrayDeque<int[]>();
    private int x = 0, y = 0, state = 0;

    public boolean onTouch(View v, MotionEvent event) {
        int action;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            action = 1;
            break;
        case MotionEvent.ACTION_MOVE:
            action = 2;
            break;
        case MotionEvent.ACTION_UP:
        // A cancel counts as an up, so a scene never sees a touch stuck down.
        case MotionEvent.ACTION_CANCEL:
            action = 0;
            break;
        default:
            return false;
        }
        GameDisplay display = GameDisplay.getInstance();
        events.add(new int[] {(int) display.hwToGameX(event.getX()), (int) display.hwToGameY(event.getY()), action});
        return true;
    }

    /**
     * Takes the next touch. Without one, a down seen last frame becomes held (2).
     */
    public void poll() {
        int[] event = events.poll();
        if (event != null) {
            x = event[0];
            y = event[1];
            state = event[2];
        } else if (state == 1) {
            state = 2;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getState() {
        return state;
    }

    public void reset() {
        events.clear();
        state = 0;
    }

    public void release() {
        reset();
    }
}
