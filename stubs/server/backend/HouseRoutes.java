// Part of the backend stand-in (see Backend.java).
package backend;

class HouseRoutes {

	static void register(Backend b) {
	}
}
