/*
 * Maps each entity type to a BloodProfile holding a blood capacity and a resistance that is null
 * for calm types. of looks the exact type up in PROFILES and otherwise derives a profile in guess;
 * Blood.max reads maxBlood from the result for entities that are neither class_1657 nor
 * VampireNpc. Nothing is cached, so guess runs again on every lookup for an unlisted type.
 */
package name.modid.vampire

import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1429
import net.minecraft.class_1480
import net.minecraft.class_1569

/**
 * Blood capacity and resistance per entity type. Types absent from [PROFILES]
 * fall back to [guess].
 */
object BloodProfiles {

    /**
     * The parameters take Number so table entries can be written as integer literals; both values
     * are converted to Float.
     */
    private fun calm(blood: Number) = BloodProfile(blood.toFloat(), null)
    private fun resists(blood: Number, resistance: Number) = BloodProfile(blood.toFloat(), resistance.toFloat())

    /**
     * Matching is by exact type, so a type not in PROFILES always falls to guess even if it
     * resembles a listed one.
     */
    fun of(entity: class_1309): BloodProfile =
        PROFILES[entity.method_5864()] ?: guess(entity)

    /** Unknown mobs: blood from the body's max health, calmness guessed by class. */
    private fun guess(entity: class_1309): BloodProfile {
        // Capacity equals the entity's method_6063 value with a floor of 4, so a body value of 2
        // yields 4 blood and 30 yields 30.
        val blood = entity.method_6063().coerceAtLeast(4f)
        // The first matching branch wins: an entity that is both class_1429 and class_1569 is
        // treated as calm. Unmatched entities default to resistance 10, and class_1569 entities
        // get 15.
        return when (entity) {
            is class_1429, is class_1480 -> calm(blood)
            is class_1569 -> resists(blood, 15)
            else -> resists(blood, 10)
        }
    }

    /**
     * Entries are grouped as calm ones, resistant ones, and three large-capacity, high-resistance
     * ones at the end. Capacities span 1..80 and resistances 6..100. No key repeats; with mapOf a
     * repeated key would keep only its later value. Capacity also sets the refill rate in
     * Blood.tick, so an 80-blood entry gains about 0.27 per refill step.
     */
    private val PROFILES: Map<class_1299<*>, BloodProfile> = mapOf(
        class_1299.field_6085 to calm(16),
        class_1299.field_6143 to calm(16),
        class_1299.field_6093 to calm(12),
        class_1299.field_6115 to calm(12),
        class_1299.field_6132 to calm(4),
        class_1299.field_6140 to calm(3),
        class_1299.field_6139 to calm(20),
        class_1299.field_6067 to calm(18),
        class_1299.field_6057 to calm(18),
        class_1299.field_40116 to calm(24),
        class_1299.field_42622 to calm(30),
        class_1299.field_6113 to calm(10),
        class_1299.field_6104 to calm(3),
        class_1299.field_6108 to calm(2),
        class_1299.field_37419 to calm(3),
        class_1299.field_37420 to calm(1),
        class_1299.field_28315 to calm(4),
        class_1299.field_23214 to calm(10),
        class_1299.field_6114 to calm(8),
        class_1299.field_28402 to calm(8),
        class_1299.field_6070 to calm(2),
        class_1299.field_6073 to calm(2),
        class_1299.field_6111 to calm(1),
        class_1299.field_6062 to calm(2),

        class_1299.field_6055 to resists(12, 15),
        class_1299.field_17943 to resists(8, 15),
        class_1299.field_16281 to resists(8, 15),
        class_1299.field_6081 to resists(8, 20),
        class_1299.field_30052 to resists(14, 12),
        class_1299.field_6074 to resists(18, 10),
        class_1299.field_17714 to resists(18, 10),
        class_1299.field_6087 to resists(14, 10),
        class_1299.field_6146 to resists(30, 6),
        class_1299.field_6042 to resists(30, 20),
        class_1299.field_20346 to resists(1, 30),
        class_1299.field_6077 to resists(40, 10),
        class_1299.field_17713 to resists(20, 10),
        class_1299.field_6145 to resists(20, 12),
        class_1299.field_6105 to resists(20, 15),
        class_1299.field_6117 to resists(24, 20),
        class_1299.field_6090 to resists(20, 15),
        class_1299.field_6065 to resists(20, 15),
        class_1299.field_22281 to resists(20, 15),
        class_1299.field_25751 to resists(30, 30),
        class_1299.field_21973 to resists(30, 20),
        class_1299.field_6079 to resists(12, 15),
        class_1299.field_6084 to resists(6, 15),
        class_1299.field_6091 to resists(30, 20),
        class_1299.field_6125 to resists(2, 30),
        class_1299.field_6128 to resists(2, 30),
        class_1299.field_6118 to resists(15, 20),
        class_1299.field_6046 to resists(10, 10),
        class_1299.field_6051 to resists(16, 14),
        class_1299.field_6071 to resists(16, 14),
        class_1299.field_6123 to resists(16, 14),
        class_1299.field_6054 to resists(16, 12),
        class_1299.field_6050 to resists(18, 16),

        class_1299.field_6134 to resists(60, 60),
        class_1299.field_6086 to resists(40, 50),
        class_1299.field_38095 to resists(80, 100),
    )
}
