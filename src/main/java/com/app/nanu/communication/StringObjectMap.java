/*
 * A concrete String-to-Object HashMap, so Jackson can read JSON into it by class alone.
 */
package com.app.nanu.communication;

import java.util.HashMap;

public class StringObjectMap extends HashMap<String, Object> {
}
