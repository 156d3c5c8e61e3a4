// Stand-in for Fabric Loader ClientModInitializer (the "client" entrypoint).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
