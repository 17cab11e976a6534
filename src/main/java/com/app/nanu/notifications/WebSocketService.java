package com.app.nanu.notifications;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.app.nanu.communication.mapping.CustomObjectMapper;
import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.services.messages.response.Message;
import com.app.nanu.communication.services.notifications.response.NotificationChatResponse;
import com.app.nanu.communication.services.notifications.response.NotificationHashtagResponse;
import com.app.nanu.communication.services.notifications.response.NotificationPostResponse;
import com.app.nanu.communication.services.socket.WebSocketClient;
import com.app.nanu.utils.CustomSocket;
import com.app.nanu.utils.NotificationUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Iterator;

import roboguice.context.event.OnDestroyEvent;
import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

@ContextSingleton
public class WebSocketService {

    @Inject
    private EventManager eventManager;
    private CustomSocket customSocket;
    @Inject
    private TokenService tokenService;
    @Inject
    private CustomObjectMapper objectMapper;
    @Inject
    @Named("GlobalEventManager")
    private EventManager globalEventManager;
    private final Handler handler;
    private final Context context;
    private EventListener<TokenServiceImpl.TokenReceived> tokenListener;

    @Inject
    public WebSocketService(Context context) {
        handler = new Handler(context.getMainLooper());
        this.context = context;

    }

    /**
     * At the first start no token is held yet when the socket opens, so the server cannot tell
     * whose it is. Once the first token arrives, the socket of a resumed screen is opened again
     * (disconnect forgets the socket, so a paused screen opens none).
     */
    @Inject
    public void afterInjection() {
        globalEventManager.registerObserver(TokenServiceImpl.TokenReceived.class, tokenListener = new EventListener<TokenServiceImpl.TokenReceived>() {
            @Override
            public void onEvent(TokenServiceImpl.TokenReceived event) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (customSocket != null) {
                            connect();
                        }
                    }
                });
            }
        });
    }

    /**
     * The global bus outlives the activity, so the token listener leaves it with the activity.
     */
    public void onDestroy(@Observes OnDestroyEvent<?> event) {
        globalEventManager.unregisterObserver(TokenServiceImpl.TokenReceived.class, tokenListener);
    }

    private void startSocket() {
        try {
            customSocket =  new CustomSocket(new WebSocketClient.Listener() {
                @Override
                public void onConnect() {

                    customSocket.send(tokenService.getToken());
                }

                @Override
                public void onMessage(String message) {
                    parseData(message);
                }

                @Override
                public void onMessage(byte[] data) {
                    System.out.println("DATA");
                }

                @Override
                public void onDisconnect(int code, String reason) {
                    System.out.println("Disconnect: " + code + " " + reason);
                }

                @Override
                public void onError(Exception error) {
                    System.out.println("Error");
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    private static final String SOCKET_TYPE = "socket_type";
    private static final String TYPE = "type";
    private static final String MESSAGE = "message";
    private static final String NOTIFICATION = "notification";

    private void parseData(String data) {
        try {
            JsonNode message = objectMapper.readTree(data);
            if(message.isArray()){
                Iterator<JsonNode> iterator = message.elements();
                while (iterator.hasNext()) {
                    JsonNode element =  iterator.next();
                    JsonNode socketType = element.get(SOCKET_TYPE);
                    if(socketType.isValueNode()) {
                        String type = socketType.asText();
                        switch (type) {
                            case MESSAGE:
                                handleNewMessage(element);
                                break;
                            case NOTIFICATION:
                                handleNewNotification(element);
                                break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void handleNewNotification(JsonNode element) throws JsonProcessingException {
        fireEvent(new NewNotificationReceived());
        String debugMessage = "New notification ";
        JsonNode jsonNode = element.get(TYPE);
        if(jsonNode.isValueNode()) {
            Integer type = jsonNode.asInt();
            debugMessage += type;
            switch (NotificationUtils.NotificationType.fromInt(type)){
                case NotificationTypePostAroundMe:
                case NotificationTypeNewTrendingPost:
                case NotificationTypeNewComment:
                case NotificationTypeComment:
                case NotificationTypeVote:
                    NotificationPostResponse post = objectMapper.treeToValue(element, NotificationPostResponse.class);
                    fireEvent(post);
                    break;
                case NotificationTypeMessage:
                    NotificationChatResponse chat = objectMapper.treeToValue(element, NotificationChatResponse.class);
                    fireEvent(chat);
                    break;
                case NotificationTypeTrendingHashtag:
                case NotificationTypeTrendingHashtagAround:
                    NotificationHashtagResponse notificationHashtagResponse = objectMapper.treeToValue(element, NotificationHashtagResponse.class);
                    fireEvent(notificationHashtagResponse);
                    break;
                case NotificationTypeNewPost:
                    NewPostReceived event = new NewPostReceived();
                    fireEvent(event);
                    break;
            }
        }
        final String finalDebugMessage = debugMessage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, finalDebugMessage, Toast.LENGTH_LONG).show();
            }
        });

    }

    private void fireEvent(final Object object) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                eventManager.fire(object);
            }
        });
    }

    private void handleNewMessage(JsonNode element) throws JsonProcessingException {
        Message message = objectMapper.treeToValue(element, Message.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "new message", Toast.LENGTH_LONG).show();
            }
        });
        fireEvent(message);
    }



    public void connect() {
        if(customSocket != null) {
            customSocket.close();
        }
        startSocket();
    }

    public void disconnect() {
        customSocket.close();
        customSocket = null;
    }

    public static class NewNotificationReceived {
    }

    public static class NewPostReceived {
    }
}
