/*
 * A WebView whose pause and resume pass through to WebView's onPause and onResume. release
 * destroys it, so it must not be used afterwards.
 */
package jp.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The web help page that __Game makes and keeps hidden; resume places it in the game area.
 */
public class WebHelpView extends WebView {
    public WebHelpView(Context context) {
        super(context);
    }

    public void pause() {
        onPause();
    }

    public void resume(Context context) {
        onResume();
    }

    /**
     * Places the view at (x, y), w wide and h high, with a bottom margin of bh.
     */
    public void resume(Context context, int x, int y, int w, int h, int bh) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
        // The size comes from w and h, anchored at the top left, with a right margin of 0 and a
        // bottom margin of bh.
        params.setMargins(x, y, 0, bh);
        setLayoutParams(params);
        resume(context);
    }

    public void release() {
        destroy();
    }
}
