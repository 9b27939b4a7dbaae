// Part of the backend stand-in (see Backend.java).
package backend;

class ShopRoutes {

	static void register(Backend b) {
	}
}
