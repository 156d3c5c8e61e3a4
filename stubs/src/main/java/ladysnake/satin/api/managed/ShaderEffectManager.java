// Stand-in for Satin ShaderEffectManager.
package ladysnake.satin.api.managed;

import net.minecraft.class_2960;

public final class ShaderEffectManager {
    private static final ShaderEffectManager INSTANCE = new ShaderEffectManager();

    public static ShaderEffectManager getInstance() { return INSTANCE; }

    /**
     * Untracked here, while Satin also keeps it for reloads.
     */
    public ManagedShaderEffect manage(class_2960 location) { return new ManagedShaderEffect(location); }
}
