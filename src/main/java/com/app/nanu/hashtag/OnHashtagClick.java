package com.app.nanu.hashtag;

public interface OnHashtagClick {

    public void onHashtagClick(String hashtag);
}
