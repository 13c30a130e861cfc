package com.solsabex.stubs;

/** Registers every path of the portal stand-in. */
final class PortalRoutes {
	static void register(Portal portal) {
		AccountRoutes.register(portal);
		DeviceRoutes.register(portal);
		RemoteRoutes.register(portal);
		SceneRoutes.register(portal);
	}
}
