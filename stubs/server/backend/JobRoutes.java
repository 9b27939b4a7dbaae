// Part of the backend stand-in (see Backend.java).
package backend;

class JobRoutes {

	static void register(Backend b) {
	}
}
