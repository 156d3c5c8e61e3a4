package name.modid.vampire

/** The vampire state every player carries (PlayerDataMixin), saved with the player's NBT. */
interface VampireHolder {
    fun tvdVampireData(): VampireData
}
