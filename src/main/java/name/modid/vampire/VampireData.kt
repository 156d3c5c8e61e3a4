package name.modid.vampire

import net.minecraft.class_1665
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import java.util.UUID

/**
 * The vampire state we persist ourselves. A plain mutable holder, not a Kotlin
 * data class. Fields are copied between holders via copyFrom and written to and
 * read from NBT via save / load.
 */
class VampireData {
    var level = 1
    var xp = 0f

    var glowingEyes = false
    /** Glowing-eye mask; each enabled entry sets bit (32 + index). */
    var eyeMask = DEFAULT_EYES

    /** Eye style selector: 0 = EYES_CLASSIC, 1 = EYES_NEW. */
    var eyeStyle = EYES_NEW

    /** Current speed stage, 0..4. */
    var speedStage = 4

    /** Fractional hunger overflow carried between drains. */
    var bloodCarry = 0f

    /** Game day this vampire was turned, or NOT_TURNED. */
    var turnedAtDay = NOT_TURNED
    /** Whole days of aging accrued; -1 until set. */
    var ageDays = -1
    /** Last game day aging was checked, or NOT_TURNED. */
    var lastAgeDay = NOT_TURNED

    /** Who turned this player. */
    var sireName = ""
    var sireUuid: UUID? = null

    /** Every vampire this player has personally turned, UUID -> last-known name. */
    val progeny = LinkedHashMap<UUID, String>()

    /** Whether this vampire's sire is the original vampire. */
    var siredByOriginal = false

    /** The sire this vampire held before its last infusion. */
    var formerSireName = ""
    var formerSireUuid: UUID? = null
    /** The lineage chain behind that former sire. */
    val formerSireLine = ArrayList<UUID>()
    /** Whether that former sire was the original vampire. */
    var formerSiredByOriginal = false

    /** Whether this vampire was killed by a white-oak stake. */
    var slainByWhiteOak = false

    /** Ancestor chain of this vampire's sires. */
    val sireLine = ArrayList<UUID>()
    /**
     * via is optional and is only saved when non-null.
     */
    class Descendant(val name: String, val generation: Int, val sireName: String, val via: UUID? = null)
    /** Every descendant of this vampire, keyed by UUID. */
    val descendants = LinkedHashMap<UUID, Descendant>()

    /** Owner-level configurator settings. */
    val settings = VampireSettings()

    var cured = false
    var original = false
    var superJump = false
    var bankedDays = 0
    var ringForbidden = false
    /** Blood quality, 0..150. */
    var bloodQuality = BloodQuality.START
    /** Saved under the "QualityTimer" key. */
    var qualityDrainTicks = 0
    var secretRanks = 0

    /** Night infusion: the infusing sire and its state until infusionUntil. */
    var infusionUntil = 0L
    var infusionSire = ""
    var infusionSireUuid: UUID? = null
    var infusionSireAncient = false
    var infusionHealPerSecond = 0f
    var infusionSireOriginal = false
    val infusionSireLine = ArrayList<UUID>()

    /** Ritual transition phase: 0 none, TRANSITION_FALLEN or TRANSITION_RISEN. */
    var transition = 0
    var transitionDeadline = 0L

    /** State bit flags, tested with has(). */
    var stateFlags = 0

    /** Last client-synced age. */
    var clientAgeDays = 0

    /** Arrow stuck in this vampire and its pickup rule. */
    var caughtArrow: class_1799 = class_1799.field_8037
    var caughtArrowPickup: class_1665.class_1666 = class_1665.class_1666.field_7592

    var stakedDeadline = 0
    var stakedBy: UUID? = null
    var stakedFromBehind = false
    var pullingStake = false
    var stakedWithWhiteOak = false
    var selfStaked = false
    var selfStakedInCombat = false

    var knockedOutUntil = 0
    var knockedOutByDamage = false
    var invulnerableUntil = 0

    var offering = false

    /** Cooldown timers. */
    val cooldowns = IntArray(8)

    /** Copy the fields carried between holders from another one. */
    fun copyFrom(other: VampireData) {
        level = other.level
        xp = other.xp
        glowingEyes = other.glowingEyes
        eyeMask = other.eyeMask
        eyeStyle = other.eyeStyle
        speedStage = other.speedStage
        bloodCarry = other.bloodCarry
        turnedAtDay = other.turnedAtDay
        ageDays = other.ageDays
        lastAgeDay = other.lastAgeDay
        sireName = other.sireName
        sireUuid = other.sireUuid
        progeny.clear(); progeny.putAll(other.progeny)
        siredByOriginal = other.siredByOriginal
        formerSireName = other.formerSireName
        formerSireUuid = other.formerSireUuid
        formerSireLine.clear(); formerSireLine.addAll(other.formerSireLine)
        formerSiredByOriginal = other.formerSiredByOriginal
        slainByWhiteOak = other.slainByWhiteOak
        sireLine.clear()
        sireLine.addAll(other.sireLine)
        descendants.clear()
        // Descendant has only vals, so sharing its instances between holders is harmless.
        descendants.putAll(other.descendants)
        infusionSireLine.clear()
        infusionSireLine.addAll(other.infusionSireLine)
        settings.copyFrom(other.settings)
        cured = other.cured
        original = other.original
        superJump = other.superJump
        bankedDays = other.bankedDays
        ringForbidden = other.ringForbidden
        bloodQuality = other.bloodQuality
        qualityDrainTicks = other.qualityDrainTicks
        secretRanks = other.secretRanks
        infusionUntil = other.infusionUntil
        infusionSire = other.infusionSire
        infusionSireUuid = other.infusionSireUuid
        infusionSireAncient = other.infusionSireAncient
        infusionHealPerSecond = other.infusionHealPerSecond
        infusionSireOriginal = other.infusionSireOriginal
        transition = other.transition
        transitionDeadline = other.transitionDeadline
        selfStaked = other.selfStaked
        selfStakedInCombat = other.selfStakedInCombat
    }

    /** Serialize the persisted fields to a fresh NBT compound. */
    fun save(): class_2487 {
        val t = class_2487()
        t.method_10569("Level", level)
        t.method_10548("Xp", xp)
        t.method_10556("GlowingEyes", glowingEyes)
        t.method_10544("EyeMask", eyeMask)
        t.method_10569("EyeStyle", eyeStyle)
        t.method_10569("SpeedStage", speedStage)
        t.method_10548("BloodCarry", bloodCarry)
        t.method_10544("TurnedAtDay", turnedAtDay)
        t.method_10569("AgeDays", ageDays)
        t.method_10544("LastAgeDay", lastAgeDay)
        t.method_10582("Sire", sireName)
        // Optional UUIDs are written only when set; load checks for the key and restores null when
        // it is absent.
        sireUuid?.let { t.method_25927("SireId", it) }
        // Progeny entries keep their names alongside the UUID.
        t.method_10566("Progeny", class_2499().apply {
            // LinkedHashMap iteration keeps insertion order, so the saved list and the reloaded
            // map keep the same order.
            for ((id, name) in progeny) add(class_2487().apply {
                method_25927("Id", id); method_10582("Name", name) })
        })
        t.method_10556("SiredByOriginal", siredByOriginal)
        t.method_10582("FormerSire", formerSireName)
        formerSireUuid?.let { t.method_25927("FormerSireId", it) }
        t.method_10566("FormerSireLine", saveIds(formerSireLine))
        t.method_10556("FormerSiredByOriginal", formerSiredByOriginal)
        t.method_10566("SireLine", saveIds(sireLine))
        // Each descendant: uuid + name + generation + sire name + optional via.
        t.method_10566("Descendants", class_2499().apply {
            for ((id, d) in descendants) add(class_2487().apply {
                method_25927("Id", id)
                method_10582("Name", d.name)
                method_10569("Generation", d.generation)
                method_10582("Sire", d.sireName)
                d.via?.let { method_25927("Via", it) }
            })
        })
        t.method_10566("InfusionSireLine", saveIds(infusionSireLine))
        t.method_10566("Settings", settings.save())
        t.method_10556("Cured", cured)
        t.method_10556("Original", original)
        t.method_10556("SlainByWhiteOak", slainByWhiteOak)
        t.method_10556("SuperJump", superJump)
        t.method_10569("BankedDays", bankedDays)
        t.method_10556("RingForbidden", ringForbidden)
        t.method_10548("BloodQuality", bloodQuality)
        // The key name differs from the field name; load reads the same key.
        t.method_10569("QualityTimer", qualityDrainTicks)
        t.method_10569("SecretRanks", secretRanks)
        t.method_10544("InfusionUntil", infusionUntil)
        t.method_10582("InfusionSire", infusionSire)
        infusionSireUuid?.let { t.method_25927("InfusionSireId", it) }
        t.method_10556("InfusionSireAncient", infusionSireAncient)
        t.method_10556("InfusionSireOriginal", infusionSireOriginal)
        t.method_10548("InfusionHeal", infusionHealPerSecond)
        t.method_10569("Transition", transition)
        t.method_10544("TransitionDeadline", transitionDeadline)
        return t
    }

    /** Populate the persisted fields from a previously-saved compound. */
    fun load(t: class_2487) {
        // An absent or zero level reads as 0 and is raised to 1.
        level = t.method_10550("Level").coerceIn(1, VampireStats.MAX_LEVEL)
        xp = t.method_10583("Xp")
        glowingEyes = t.method_10577("GlowingEyes")
        eyeMask = if (t.method_10545("EyeMask")) t.method_10537("EyeMask") else DEFAULT_EYES
        // Values outside 0..1 are clamped to the nearest style.
        eyeStyle = if (t.method_10545("EyeStyle")) t.method_10550("EyeStyle").coerceIn(EYES_CLASSIC, EYES_NEW) else EYES_NEW
        // An absent key keeps the current stage instead of resetting it, so loading into a fresh
        // holder yields 4.
        speedStage = if (t.method_10545("SpeedStage")) t.method_10550("SpeedStage").coerceIn(0, 4) else speedStage
        bloodCarry = t.method_10583("BloodCarry")
        turnedAtDay = if (t.method_10545("TurnedAtDay")) t.method_10537("TurnedAtDay") else NOT_TURNED
        // -1 marks aging as never set, matching the field default.
        ageDays = if (t.method_10545("AgeDays")) t.method_10550("AgeDays") else -1
        lastAgeDay = if (t.method_10545("LastAgeDay")) t.method_10537("LastAgeDay") else NOT_TURNED
        sireName = t.method_10558("Sire")
        sireUuid = if (t.method_25928("SireId")) t.method_25926("SireId") else null
        // Cleared before refilling so load fully replaces existing entries.
        progeny.clear()
        // 10 = compound tag type
        for (entry in t.method_10554("Progeny", 10)) {
            val c = entry as class_2487
            // Entries without an Id are dropped; a repeated Id overwrites the earlier name.
            if (c.method_25928("Id")) progeny[c.method_25926("Id")] = c.method_10558("Name")
        }
        siredByOriginal = t.method_10577("SiredByOriginal")
        formerSireName = t.method_10558("FormerSire")
        formerSireUuid = if (t.method_25928("FormerSireId")) t.method_25926("FormerSireId") else null
        loadIds(t, "FormerSireLine", formerSireLine)
        formerSiredByOriginal = t.method_10577("FormerSiredByOriginal")
        loadIds(t, "SireLine", sireLine)
        descendants.clear()
        for (entry in t.method_10554("Descendants", 10)) {
            val c = entry as class_2487
            // As with progeny, entries without an Id are skipped and later duplicates win.
            if (c.method_25928("Id")) descendants[c.method_25926("Id")] = Descendant(
                c.method_10558("Name"), c.method_10550("Generation").coerceAtLeast(2), c.method_10558("Sire"),
                if (c.method_25928("Via")) c.method_25926("Via") else null,
            )
        }
        loadIds(t, "InfusionSireLine", infusionSireLine)
        // Without a Settings compound the current settings are left unchanged.
        if (t.method_10545("Settings")) settings.load(t.method_10562("Settings"))
        cured = t.method_10577("Cured")
        original = t.method_10577("Original")
        slainByWhiteOak = t.method_10577("SlainByWhiteOak")
        superJump = t.method_10577("SuperJump")
        bankedDays = t.method_10550("BankedDays")
        ringForbidden = t.method_10577("RingForbidden")
        // Absent quality falls back to 50; stored values are clamped to 0..150.
        bloodQuality = if (t.method_10545("BloodQuality")) t.method_10583("BloodQuality").coerceIn(0f, BloodQuality.VAMPIRE_PLAYER_CAP) else BloodQuality.START
        qualityDrainTicks = t.method_10550("QualityTimer")
        secretRanks = t.method_10550("SecretRanks")
        infusionUntil = t.method_10537("InfusionUntil")
        infusionSire = t.method_10558("InfusionSire")
        infusionSireUuid = if (t.method_25928("InfusionSireId")) t.method_25926("InfusionSireId") else null
        infusionSireAncient = t.method_10577("InfusionSireAncient")
        infusionSireOriginal = t.method_10577("InfusionSireOriginal")
        infusionHealPerSecond = t.method_10583("InfusionHeal")
        transition = t.method_10550("Transition")
        transitionDeadline = t.method_10537("TransitionDeadline")
    }

    /** Test one bit of the state flags. */
    fun has(flag: Int): Boolean = (stateFlags and flag) != 0

    companion object {
        fun saveIds(ids: List<UUID>): class_2499 = class_2499().apply { for (id in ids) add(class_2512.method_25929(id)) }

        // 11 = int-array tag type, the form UUIDs are stored in
        fun loadIds(t: class_2487, key: String, into: MutableList<UUID>) {
            // Clearing first means a repeated load replaces the list instead of appending to it.
            into.clear()
            // Only tags of type 11 (int array, the four-int form UUIDs are written in) are read; a
            // list under this key holding another tag type comes back empty, so the target ends up
            // empty too.
            for (e in t.method_10554(key, 11)) into.add(class_2512.method_25930(e))
        }

        const val MAX_LINE = 64

        /** Default eye mask: bits 32 + 1, 2, 5 and 6. */
        val DEFAULT_EYES = listOf(1, 2, 5, 6)
            .fold(0L) { acc, v -> acc or (1L shl (32 + v)) }
        /** Transition phase 1: fallen. */
        const val TRANSITION_FALLEN = 1
        /** Turned-day sentinel: no turn recorded. */
        const val NOT_TURNED = Long.MIN_VALUE
        /** Transition phase 2: risen. */
        const val TRANSITION_RISEN = 2

        const val EYES_CLASSIC = 0
        const val EYES_NEW = 1
    }
}
