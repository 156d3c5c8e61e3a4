package name.modid.vampire

/** Blood capacity of a type and the resistance it puts up; a null resistance is a calm animal. */
data class BloodProfile(val maxBlood: Float, val resistance: Float?)
