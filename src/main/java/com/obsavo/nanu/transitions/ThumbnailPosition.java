/*
 * Serializable type with no fields or methods of its own.
 */
package com.obsavo.nanu.transitions;

import java.io.Serializable;

public class ThumbnailPosition implements Serializable {
}
