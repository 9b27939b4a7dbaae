// Part of the backend stand-in (see Backend.java).
package backend;

class EventRoutes {

	static void register(Backend b) {
	}
}
