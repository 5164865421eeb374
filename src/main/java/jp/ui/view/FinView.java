/*
 * A WebHelpView that starts loading its address as soon as it is built.
 */
package jp.ui.view;

import android.content.Context;

/**
 * The closing page that __Game makes and keeps hidden, showing the given address.
 */
public class FinView extends WebHelpView {
    public FinView(Context context, String url) {
        super(context);
        loadUrl(url);
    }
}
