package com.app.nanu.hashtag;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.services.hastags.response.HashtagsResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Singleton
public class RecentHashtagsSharedPreferences {

    private static final String RECENT_HASHTAGS = "recent-hashtags";
    private static final String HASHTAGS = "hashtags";
    @Inject
    private CustomObjectMapper objectMapper;

    private final SharedPreferences sharedPreferences;

    @Inject
    public RecentHashtagsSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(RECENT_HASHTAGS, Context.MODE_PRIVATE);
    }

    public void addHashtag(String hashtag ) {
        List<String> hashtagsResponse = fetchData();
        // A hashtag chosen again moves to the front instead of showing twice.
        hashtagsResponse.remove(hashtag);
        hashtagsResponse.add(0, hashtag);
        while(hashtagsResponse.size() > 3) {
            hashtagsResponse.remove(hashtagsResponse.size() - 1);
        }
        writeData(hashtagsResponse);
    }

    public List<String> getHashtags() {
        return fetchData();
    }

    private void writeData(List<String> hashtags) {

        String jsonToSerialize = null;

        try {
            jsonToSerialize = objectMapper.writeValueAsString(hashtags);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor myEdit = sharedPreferences.edit();

        myEdit.putString(HASHTAGS, jsonToSerialize);

        myEdit.apply();
    }

    private List<String> fetchData() {
        List<String> hashtagsResponse = null;

        String jsonToDeserialize = sharedPreferences.getString(HASHTAGS, null);
        if (jsonToDeserialize != null) {
            try {
                hashtagsResponse = objectMapper.readValue(jsonToDeserialize, HashtagsResponse.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(hashtagsResponse == null) {
            hashtagsResponse = new ArrayList<>();
        }
        return hashtagsResponse;
    }

}
