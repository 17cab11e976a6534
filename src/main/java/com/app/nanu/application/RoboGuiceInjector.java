/*
 * Guice module that gives every injection of TokenService a TokenServiceImpl.
 */
package com.app.nanu.application;

import com.app.nanu.communication.request.token.TokenService;
import com.app.nanu.communication.request.token.TokenServiceImpl;
import com.google.inject.AbstractModule;

public class RoboGuiceInjector extends AbstractModule {

	@Override
	protected void configure() {
		bind(TokenService.class).to(TokenServiceImpl.class);
	}

}
