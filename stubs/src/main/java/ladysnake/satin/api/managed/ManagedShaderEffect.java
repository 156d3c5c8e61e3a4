// Stand-in for Satin ManagedShaderEffect: errored when its post-shader JSON is not on the class path; rendering does nothing.
package ladysnake.satin.api.managed;

import net.minecraft.class_2960;

public final class ManagedShaderEffect {
    private final class_2960 location;
    private final java.util.Map<String, ManagedFramebuffer> targets = new java.util.HashMap<>();

    ManagedShaderEffect(class_2960 location) { this.location = location; }

    public boolean isErrored() {
        return ManagedShaderEffect.class.getClassLoader().getResource("assets/" + location.method_12836() + "/" + location.method_12832()) == null;
    }

    /**
     * Uniforms are discarded here, while Satin passes them to the loaded post-effect shader.
     */
    public void setUniformValue(String name, float value) {}
    public void setUniformValue(String name, float value0, float value1) {}
    public void setUniformValue(String name, float value0, float value1, float value2) {}
    public ManagedFramebuffer getTarget(String name) { return targets.computeIfAbsent(name, n -> new ManagedFramebuffer()); }
    public void render(float tickDelta) {}
}
