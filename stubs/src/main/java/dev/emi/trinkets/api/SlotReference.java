// Stand-in for Trinkets' SlotReference.
package dev.emi.trinkets.api;

public record SlotReference(TrinketInventory inventory, int index) {}
