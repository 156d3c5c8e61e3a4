// Stand-in for Fabric API PacketSender (the stand-in hands handlers null: replies are sent with send()).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
