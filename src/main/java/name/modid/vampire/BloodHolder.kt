package name.modid.vampire

/** Blood stored on every living entity (LivingEntityMixin); -1 means never set and reads as full. */
interface BloodHolder {
    fun tvdGetBlood(): Float
    fun tvdSetBlood(blood: Float)
}
