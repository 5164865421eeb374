/*
 * An empty FrameLayout whose release removes any child views added to it.
 */
package jp.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layer of the game layout that __Game keeps hidden.
 */
public class MenuView extends FrameLayout {
    public MenuView(Context context) {
        super(context);
    }

    public void release() {
        removeAllViews();
    }
}
