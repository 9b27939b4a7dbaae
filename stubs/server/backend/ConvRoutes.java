// Part of the backend stand-in (see Backend.java).
package backend;

class ConvRoutes {

	static void register(Backend b) {
	}
}
