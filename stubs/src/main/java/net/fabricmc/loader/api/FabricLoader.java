// Stand-in for Fabric Loader's FabricLoader (only the config dir).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the run folder; tests point it elsewhere with -Dstandin.configDir=... */
    public Path getConfigDir() {
        return Path.of(System.getProperty("standin.configDir", "config")).toAbsolutePath();
    }
}
