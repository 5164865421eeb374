/*
 * An empty FrameLayout whose release removes any child views added to it.
 */
package jp.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layer of the game layout that __Game keeps hidden.
 */
public class StageView extends FrameLayout {
    public StageView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
