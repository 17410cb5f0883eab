package net.fabricmc.api;

/**
 * Stand-in for the loader's entrypoint interface: the loader calls it once the mod is loaded.
 */
public interface ModInitializer {
    void onInitialize();
}
