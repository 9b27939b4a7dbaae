// Part of the backend stand-in (see Backend.java).
package backend;

class OrderRoutes {

	static void register(Backend b) {
	}
}
