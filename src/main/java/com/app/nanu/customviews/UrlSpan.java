package com.app.nanu.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a post's text: a tap opens it in the browser. "www..." links get http://.
 */
public class UrlSpan extends ClickableSpan {

	private Context context;
	private String url;

	public UrlSpan(Context context, String url) {
		this.context = context;
		this.url = url.startsWith("http") ? url : "http://" + url;
	}

	@Override
	public void onClick(View widget) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
