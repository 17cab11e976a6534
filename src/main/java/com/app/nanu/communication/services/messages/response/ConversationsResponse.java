/*
 * A concrete list of ConversationResponse items, passed as the response class for the
 * conversations GET.
 */
package com.app.nanu.communication.services.messages.response;

import java.util.ArrayList;

public class ConversationsResponse extends ArrayList<ConversationResponse>{
}
