// Stand-in for Minecraft 1.20.1 DamageType (intermediary class_8110): an entry of data/<ns>/damage_type/*.json.
package net.minecraft;

public final class class_8110 {}
