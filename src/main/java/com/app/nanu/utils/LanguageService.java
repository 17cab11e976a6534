/*
 * Sends the device's language to the server each time a token is received. After injection it
 * registers itself on the global event manager for TokenReceived; each event calls updateLanguage,
 * which builds the request from the default locale and hands it to the request manager.
 */
package com.app.nanu.utils;

import com.app.nanu.communication.request.JacksonRequest;
import com.app.nanu.communication.request.RequestManager;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.app.nanu.communication.services.auth.AuthEndpoint;
import com.app.nanu.communication.services.auth.body.UpdateLanguageBody;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.Locale;

import roboguice.event.EventListener;
import roboguice.event.EventManager;

@Singleton
public class LanguageService implements EventListener<TokenServiceImpl.TokenReceived> {

    @Inject
    private AuthEndpoint authEndpoint;
    @Inject
    private RequestManager requestManager;
    @Inject
    @Named("GlobalEventManager")
    private EventManager globalEventManager;

    @Override
    public void onEvent(TokenServiceImpl.TokenReceived event) {
        updateLanguage();

    }

    /**
     * Guice calls this injected method after field injection, so the global event manager is
     * already set when it registers.
     */
    @Inject
    public void afterInjection() {
        globalEventManager.registerObserver(TokenServiceImpl.TokenReceived.class, this);
    }


    public void updateLanguage() {
        String language = Locale.getDefault().getLanguage(); //two-letter ISO
        final UpdateLanguageBody updateLanguageBody = new UpdateLanguageBody(language);

        // Both listeners are null, so neither the response nor an error is handled here.
        final JacksonRequest<UpdateLanguageBody, UpdateLanguageBody> updateLanguageRequest = this.authEndpoint.getUpdateLanguageRequest(updateLanguageBody, null, null);

        this.requestManager.execute(updateLanguageRequest);
    }

}
