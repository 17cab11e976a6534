/*
 * A concrete HashMap with String keys and String values.
 */
package com.app.nanu.communication;

import java.util.HashMap;

public class StringHashMap extends HashMap<String, String> {
}
