package com.app.nanu.communication.query;

/**
 * A placeholder in a relative path, such as "{id}", and the value that replaces it.
 */
public class PathParam {
    private final String name;
    private final Object value;

    public PathParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
