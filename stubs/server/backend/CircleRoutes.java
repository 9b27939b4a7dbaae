// Part of the backend stand-in (see Backend.java).
package backend;

class CircleRoutes {

	static void register(Backend b) {
	}
}
