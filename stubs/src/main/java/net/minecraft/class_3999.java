// Stand-in for Minecraft 1.20.1 ParticleTextureSheet (intermediary class_3999).
package net.minecraft;

public interface class_3999 {
    class_3999 field_17829 = new class_3999() {}; // PARTICLE_SHEET_OPAQUE
}
