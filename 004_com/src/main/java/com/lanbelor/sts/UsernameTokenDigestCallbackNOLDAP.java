/*
 * Accepts any callback array and returns without reading or changing it.
 */
package com.lanbelor.sts;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

public class UsernameTokenDigestCallbackNOLDAP implements CallbackHandler {

	/**
	 * Throws for no callback type, and sets no password on any callback.
	 */
	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// intentionally empty: no password lookup is performed
	}
}
