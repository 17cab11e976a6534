/*
 * Pairs a hashtag's text with the group it is shown in; ordering compares only the group, so
 * sorting clusters rows by type.
 */
package com.app.nanu.hashtag;

import com.app.nanu.R;

public class Hashtag implements Comparable<Hashtag> {
    public static final String TAG = "hashtag";


    /**
     * Declaration order sets both the sort order and the header order; each constant carries the
     * string resource id of its section header.
     */
    public enum Type {
        RECENT(R.string.header_last_search),
        POPULAR(R.string.header_trending),
        NEAREST(R.string.header_nearby);

        private int label;

        Type(int label) {
            this.label = label;
        }

        public int getLabel() {
            return label;
        }
    }

    private String value;
    private Type type;

    public Hashtag(String value, Type type) {
        this.value = value;
        this.type = type;
    }


    public String getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int compareTo(Hashtag another) {
        return type.compareTo(another.getType());
    }
}
