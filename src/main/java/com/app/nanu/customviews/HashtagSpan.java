package com.app.nanu.customviews;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.nanu.communication.services.posts.response.Post;
import com.app.nanu.hashtag.OnHashtagClick;

public class HashtagSpan extends ClickableSpan {

	private Context context;
	private Post post;
	private String hashtag;

	public HashtagSpan(Context context, Post post, String hashtag) {
		this.context = context;
		this.post = post;
		this.hashtag = hashtag;
	}

    @Override
    public CharacterStyle getUnderlying() {
        return super.getUnderlying();
    }

	/**
	 * Left empty so no underline or link colour is applied. The span keeps the surrounding text
	 * style.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
	}

	@Override
	public void onClick(View widget) {
		// The context must implement OnHashtagClick. Otherwise the ClassCastException is caught and
		// only a message is printed; what the handler throws is not hidden.
		try {
			((OnHashtagClick) context).onHashtagClick(hashtag);
		} catch (ClassCastException e) {
			System.out.println("No hashtag click implementation");
		}
	}
}
