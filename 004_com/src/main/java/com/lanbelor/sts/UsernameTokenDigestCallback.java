/*
 * Supplies WSS4J with each user's stored password: for every WSPasswordCallback it reads the
 * identifier, loads the user through UserManager and sets the first stored password on the
 * callback. Any other callback type, or any failure during the lookup, ends the call with
 * UnsupportedCallbackException.
 */
package com.lanbelor.sts;

import com.lanbelor.user.dataobject.SpiritUser;
import com.lanbelor.user.manager.UserManager;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.wss4j.common.ext.WSPasswordCallback;

public class UsernameTokenDigestCallback implements CallbackHandler {

	@Override
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {

		for (int i = 0; i < callbacks.length; i++) {
			if (callbacks[i] instanceof WSPasswordCallback) {
				WSPasswordCallback cb = (WSPasswordCallback) callbacks[i];

				String username = cb.getIdentifier();
				// TODO: please check with LDAP for the correct password and
				// build the spirituser
				UserManager userManager = new UserManager();
				SpiritUser user = null;
				try {
					user = userManager.getUserForUID(username);
					if (user == null) {
						throw new Exception("No username found in the database");
					}

					// Only the first entry of the password array is used; an empty array throws
					// inside the try and so surfaces, like the checks above, as
					// UnsupportedCallbackException.
					String password = user.getUserPassword()[0];
					if (password == null)
						throw new Exception("No password found for the username");
					// set the password for our message.
					cb.setPassword(password);

				} catch (Exception e) {
					e.printStackTrace();
					throw new UnsupportedCallbackException(cb, e.getMessage());
				}
			} else {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}

	}
}
