package com.quarelia.sdk;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoDeviceHelper;
import com.quarelia.sdk.users.User;

public final class DeviceSyncRunnable implements Runnable {
	final AuthManager manager;

	public DeviceSyncRunnable(AuthManager manager) {
		this.manager = manager;
	}

	public final void run() {
		final CognitoDevice dev;
		final AuthManager manager = this.manager;
		synchronized (manager.lock) {
			String identityId = manager.credentials.pK();
			manager.setUser(new User(identityId, false));

			CognitoUser user = manager.userPool.qP();
			if(user == null) {
				return;
			}
			// Resolve the stored device key of this user when it is not known yet
			if (user.awM == null) {
				if (user.awW != null) {
					user.awM = CognitoDeviceHelper.a(user.awW, user.awX.axK, user.aaD);
				} else if (user.userId != null) {
					user.awM = CognitoDeviceHelper.a(user.userId, user.awX.axK, user.aaD);
					if (user.awM == null) {
						user.awM = CognitoDeviceHelper.a(user.qL().qS(), user.awX.axK, user.aaD);
					}
				}
			}
			// Retrieve this device if it is tracked by Cognito
			if (user.awM != null) {
				dev = new CognitoDevice(user.awM, user, user.aaD);
			} else {
				dev = null;
			}

			if(dev != null) {
				new AuthHolder(manager);
				dev.qH();
			}

			user.qJ();
			manager.credentials.clear();
			manager.loadAnonymousUser();
			manager.saveSession();
		}
	}
}
