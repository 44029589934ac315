package org.belravia.exit;

import org.belravia.core.BelraviaSecurityManager;

public class Exit {

	public static void main(String[] args) {
		try {
			// Exits with the STOP_VM status; a SecurityException refusing the exit is swallowed.
			System.exit(BelraviaSecurityManager.STOP_VM);
		} catch (Exception e) {
		}
	}

}
