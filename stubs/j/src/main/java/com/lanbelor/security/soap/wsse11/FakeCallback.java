/*
 * Stand-in for the maker's WS-Security library: the password callback of a signature check,
 * which needs no passwords.
 */
package com.lanbelor.security.soap.wsse11;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

public class FakeCallback implements CallbackHandler {
	public void handle(Callback[] callbacks) {
	}
}
