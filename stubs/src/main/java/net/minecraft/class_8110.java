// Stand-in for Minecraft 1.20.1 DamageType (intermediary class_8110): read from data/<ns>/damage_type/*.json.
package net.minecraft;

public record class_8110(String msgId, float exhaustion) {}
