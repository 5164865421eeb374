/*
 * A FrameLayout layer: pause sets it GONE, resume leaves its visibility as it is, and release
 * removes its children.
 */
package jp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The options layer that __Game makes and keeps hidden; pause hides it.
 */
public class OptionView extends FrameLayout {
    public OptionView(Context context) {
        super(context);
    }

    public void pause() {
        setVisibility(View.GONE);
    }

    public void resume(Context context) {
    }

    public void release() {
        removeAllViews();
    }
}
