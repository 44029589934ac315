package org.belravia.exit;

public class Exit {

	public static void main(String[] args) {
		try {
			// Exits with status 20001; a SecurityException refusing the exit is swallowed.
			System.exit(20001);
		} catch (Exception e) {
		}
	}

}
