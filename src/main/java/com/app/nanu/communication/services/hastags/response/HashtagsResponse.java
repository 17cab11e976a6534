/*
 * A concrete list of hashtag strings, adding no members to ArrayList.
 */
package com.app.nanu.communication.services.hastags.response;

import java.util.ArrayList;

public class HashtagsResponse extends ArrayList<String>{
}
