/*
 * Runnable that fills a Facebook sharer URL with a fixed message and app link, parses it, and
 * starts an ACTION_VIEW intent from the stored context so the system opens it; TitleScene posts it
 * on the main looper.
 */
package jp.brironor.scene;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * FacebookShare処理を実行する
 */
class ShareFacebookTask implements Runnable {
	final TitleScene scene;
	private final Context context;

	ShareFacebookTask(TitleScene scene, Context context) {
		this.scene = scene;
		this.context = context;
	}

	@Override
	public void run() {
		String url = String.format("http://www.facebook.com/sharer.php?u=%1$s&amp;t=%2$s",
                "リバーシ勝負！",
                "https://play.google.com/store/apps/details?id=com.example.reversi");

        Uri uri = Uri.parse(url);

        // テキスト共有
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
	}
}
