// Part of the backend stand-in (see Backend.java).
package backend;

class AccountRoutes {

	static void register(Backend b) {
	}
}
