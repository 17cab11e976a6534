/*
 * Holds an ordered, mutable list of typed hashtags that the adapter fills, sorts and trims. Rows
 * are appended, inserted at a position or popped by type. Sorting groups them by type in the order
 * RECENT, POPULAR, NEAREST, and because Collections.sort is stable, rows keep their insertion
 * order within a group. The counting and index helpers let callers place extra rows at the end of
 * a group.
 */
package com.app.nanu.hashtag;

import com.app.nanu.communication.services.hastags.response.GroupedHashtagsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupedHashtags {

    private List<Hashtag> hashtags = new ArrayList<Hashtag>();

    public GroupedHashtags() {

    }

    /**
     * Nearest entries go in before popular ones; call sort to put them in type order.
     */
    public GroupedHashtags(GroupedHashtagsResponse grouped) {
        addHashtagsWithType(grouped.getNearest(), Hashtag.Type.NEAREST);
        addHashtagsWithType(grouped.getPopular(), Hashtag.Type.POPULAR);
    }

    public void addHashtagsWithType(List<String> hashtag, Hashtag.Type type) {
        for (String h : hashtag) {
            addHashtagWithType(h, type);
        }
    }

    public void addHashtagWithType(String hashtag, Hashtag.Type type) {
        hashtags.add(new Hashtag(hashtag, type));
    }

    /**
     * Returns the live list, not a copy, so callers that edit it change this object.
     */
    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    public void sort() {
        Collections.sort(hashtags);
    }

    /**
     * Removes and returns the earliest row of the given type, or null when none is left.
     */
    public Hashtag popFirstHashtagWithType(Hashtag.Type type) {
        for (int i = 0; i < hashtags.size(); i++) {
            if (type.equals(hashtags.get(i).getType())) {
                Hashtag h = hashtags.get(i);
                hashtags.remove(i);
                return h;
            }
        }
        return null;
    }

    public void clear() {
        hashtags.clear();
    }

    public void addHashtagWithTypeAtPos(String hashtag, Hashtag.Type type, int pos) {
        hashtags.add(pos, new Hashtag(hashtag, type));
    }

    public int getCount(Hashtag.Type type) {
        int ret = 0;
        for (int i = 0; i < hashtags.size(); i++) {
            if (hashtags.get(i).getType().compareTo(type) == 0) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * Gives the index just past the last row of the type, e.g. 3 for types [RECENT, POPULAR,
     * POPULAR, NEAREST] and POPULAR (last match at 2, plus one); gives startPos when no row
     * matches.
     */
    public int getLast(Hashtag.Type type, int startPos) {
        int ret = startPos;
        for (int i = 0; i < hashtags.size(); i++) {
            if (hashtags.get(i).getType().compareTo(type) == 0) {
                ret = i+1;
            }
        }
        return ret;
    }

    public void removeElement(int pos) {
        hashtags.remove(pos);
    }

}
