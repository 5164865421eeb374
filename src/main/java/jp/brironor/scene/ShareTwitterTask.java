/*
 * Runnable that builds a tweet-intent URL from a fixed message and app link joined by %%20, which
 * String.format turns into a literal %20, an encoded space, then opens it with an ACTION_VIEW
 * intent from the stored context.
 */
package jp.brironor.scene;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * TwitterShare処理を実行する
 */
class ShareTwitterTask implements Runnable {
	final TitleScene scene;
	private final Context context;

	ShareTwitterTask(TitleScene scene, Context context) {
		this.scene = scene;
		this.context = context;
	}

	@Override
	public void run() {
		String url = String.format("http://twitter.com/intent/tweet?text=%1$s%%20%2$s",
                "リバーシ勝負！",
                "https://play.google.com/store/apps/details?id=com.example.reversi");

        Uri uri = Uri.parse(url);

        // テキスト共有
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
	}
}
