/*
 * An OptionView that holds one TextView. setContent replaces its text, and OptionView's pause
 * hides the whole layer.
 */
package jp.ui.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A text help layer that __Game makes and keeps hidden.
 */
public class HelpView extends OptionView {
    private final TextView text;

    public HelpView(Context context) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    public void setContent(String content) {
        text.setText(content);
    }
}
