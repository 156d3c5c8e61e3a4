package name.modid.world

import com.mojang.serialization.Codec

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

import name.modid.block.ModBlocks

import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2397
import net.minecraft.class_2465
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3481
import net.minecraft.class_3486
import net.minecraft.class_5281
import net.minecraft.class_5819
import net.minecraft.class_5821

class WhiteOakTreeFeature(codec: Codec<class_3111>) : class_3031<class_3111>(codec) {
    override fun method_13151(context: class_5821<class_3111>): Boolean {
        val level = context.method_33652()
        val random = context.method_33654()
        val ground = findGround(level, context.method_33655(), random) ?: return false
        val build = Build(level, ground)
        // Nothing is placed unless the point from ground.method_10086(24) passes the same x/z and
        // world-height bounds used for every block.
        if (!build.inside(ground.method_10086(24))) return false
        // Height is 9 to 11; with lean under 0.06 per block, the crown centre drifts at most about
        // 0.66 blocks.
        val height = 9 + random.method_43048(3)
        val leanX = (random.method_43058() - 0.5) * 0.12
        val leanZ = (random.method_43058() - 0.5) * 0.12

        // the trunk: a big solid column from the ground to the crown, tapering as it climbs
        for (k in -1..height) {
            val radius = when {
                // Layers at k = -1 and 0 use the widest radius, so the trunk base is buried one
                // layer into the footing.
                k <= 0 -> 3.2
                k == 1 -> 2.8
                k == 2 -> 2.45
                k < height - 3 -> 2.15
                k < height - 1 -> 1.9
                else -> 1.6
            }
            val (cx, cz) = trunkCentre(ground, leanX, leanZ, k)
            // overwrite = true makes trunk discs win over any axis already recorded at those
            // cells.
            disc(build, cx, ground.method_10264() + k, cz, radius, class_2350.class_2351.field_11052)
        }

        // root flares splaying out at the base of the trunk
        val flares = 6 + random.method_43048(3)
        for (i in 0 until flares) {
            // Flares are spread evenly round the trunk, each nudged by up to ±0.25 rad.
            val heading = Math.PI * 2 * i / flares + (random.method_43058() - 0.5) * 0.5
            val reach = 4.0 + random.method_43058() * 3.0
            var fx = ground.method_10263() + 0.5
            var fy = ground.method_10264() + 1.4 + random.method_43058() * 0.8
            var fz = ground.method_10260() + 0.5
            val dx = cos(heading); val dz = sin(heading)
            var t = 0.0
            // Reach of 4 to 7 in 0.5 steps gives 8 to 14 placements, sinking 0.22 per step (about
            // 3 blocks over a 7-block flare).
            while (t < reach) {
                val p = class_2338.method_49637(fx, fy, fz)
                build.log(p, axisOf(dx, 0.0, dz))
                // Only the first five steps (t = 0 to 2.0) get the doubled block.
                if (t < 2.2) build.log(p.method_10074(), axisOf(dx, 0.0, dz))
                fx += dx * 0.5; fz += dz * 0.5; fy -= 0.22
                t += 0.5
            }
        }

        val (crownX, crownZ) = trunkCentre(ground, leanX, leanZ, height)
        val crownY = ground.method_10264() + height

        // the upper limbs that make the canopy reach up
        val tall = 4 + random.method_43048(2)
        val offset = random.method_43058() * Math.PI * 2
        for (i in 0 until tall) {
            val heading = offset + Math.PI * 2 * i / tall + (random.method_43058() - 0.5) * 0.6
            // Upper limbs rise 24 to 40 degrees and reach 8 to 11 blocks.
            val rise = Math.toRadians(24.0 + random.method_43058() * 16.0)
            val reach = 8.0 + random.method_43058() * 3.0
            limb(build, random, crownX, crownY - 0.5, crownZ, heading, rise, reach, thick = true, depth = 0)
        }

        // lower boughs reaching out from the mid-trunk for width
        val lows = 1 + random.method_43048(2)
        for (i in 0 until lows) {
            // Math.PI / tall sets the first lower bough halfway between two upper limbs' base
            // headings; the second, if any, is turned a further half-turn.
            val heading = offset + Math.PI / tall + Math.PI * i + (random.method_43058() - 0.5) * 0.8
            // Lower boughs start 4 or 5 blocks below the crown height.
            val lift = ground.method_10264() + height - 4 - random.method_43048(2)
            val (sx, sz) = trunkCentre(ground, leanX, leanZ, lift - ground.method_10264())
            limb(build, random, sx, lift + 0.5, sz, heading, Math.toRadians(8.0 + random.method_43058() * 8.0), 7.5 + random.method_43058() * 2.5, thick = true, depth = 0)
        }

        // the crown: one big ellipsoid the limbs burst out of
        blob(build, random, crownX, crownY + 4.0, crownZ, 4.2, 2.6)

        build.write()
        return true
    }

    /** Places a limb segment-by-segment along a winding path, forking and spraying a blob as it thins out. */
    private fun limb(build: Build, random: class_5819, x0: Double, y0: Double, z0: Double,
                     heading0: Double, rise0: Double, reach: Double, thick: Boolean, depth: Int) {
        var x = x0; var y = y0; var z = z0
        var heading = heading0; var rise = rise0
        val step = 0.5
        var t = 0.0
        var forked = false
        // The rise angle falls by 0.012 rad per step, so an 11-block limb (22 steps) ends about
        // 0.26 rad flatter than it began.
        while (t < reach) {
            val dx = cos(heading) * cos(rise)
            val dy = sin(rise)
            val dz = sin(heading) * cos(rise)
            val axis = axisOf(dx, dy, dz)
            val p = class_2338.method_49637(x, y, z)
            build.log(p, axis)
            // the bigger branches keep a little thickness near where they're born
            if (thick && t < reach * 0.45) {
                when (axis) {
                    class_2350.class_2351.field_11052 -> { build.log(p.method_10078(), axis); build.log(p.method_10095(), axis) }
                    else -> { build.log(p.method_10084(), axis); build.log(if (axis == class_2350.class_2351.field_11048) p.method_10095() else p.method_10078(), axis) }
                }
            }
            // scatter little blobs of foliage along the outer part of the limb
            if (t > reach * 0.55 && random.method_43048(5) == 0) blob(build, random, x, y + 1.0, z, 2.0, 1.4)
            // sometimes split into two
            if (!forked && depth < 2 && t > reach * (0.35 + random.method_43058() * 0.2)) {
                forked = true
                val side = if (random.method_43056()) 1 else -1
                // Forks are thin, rise slightly steeper and reach 45% to 60% of the parent's
                // reach.
                limb(build, random, x, y, z, heading + side * (0.6 + random.method_43058() * 0.5), rise + 0.15, reach * (0.45 + random.method_43058() * 0.15), thick = false, depth = depth + 1)
            }
            x += dx * step; y += dy * step; z += dz * step
            t += step
            rise -= 0.012
            heading += (random.method_43058() - 0.5) * 0.08
        }
        blob(build, random, x, y + 0.6, z, if (thick) 3.9 else 3.0, if (thick) 2.4 else 2.0)
    }

    /** Fills an ellipsoid with leaves (the lower half squashed so the canopy reads top-heavy). */
    private fun blob(build: Build, random: class_5819, cx: Double, cy: Double, cz: Double, r: Double, ry: Double) {
        // Scanning to toInt() + 1 covers the whole ellipsoid: r = 4.2 gives ir = 5, an 11-wide
        // cube.
        val ir = r.toInt() + 1; val iry = ry.toInt() + 1
        for (dy in -iry..iry) for (dx in -ir..ir) for (dz in -ir..ir) {
            val p = class_2338.method_49637(cx + dx, cy + dy, cz + dz)
            val ex = (p.method_10263() + 0.5 - cx) / r
            val ey = (p.method_10264() + 0.5 - cy) / ry
            val ez = (p.method_10260() + 0.5 - cz) / r
            val d = ex * ex + ey * ey + ez * ez
            // Below the centre the extra 0.6 * ey² term pulls the bottom in to about 0.79 of ry.
            val under = if (ey < 0.0) ey * ey * 0.6 else 0.0
            if (d + under > 1.0) continue
            // keep the rim a bit ragged, but stuff the middle — fewer see-through holes
            if (d > 0.62 && random.method_43048(3) == 0) continue
            build.leaf(p)
        }
    }

    /** A horizontal disc of solid log at height [y], centre (cx, cz). */
    private fun disc(build: Build, cx: Double, y: Int, cz: Double, radius: Double, axis: class_2350.class_2351) {
        val ir = radius.toInt() + 1
        for (dx in -ir..ir) for (dz in -ir..ir) {
            val p = class_2338.method_49637(cx + dx, y.toDouble(), cz + dz)
            val ox = p.method_10263() + 0.5 - cx; val oz = p.method_10260() + 0.5 - cz
            if (ox * ox + oz * oz <= radius * radius) build.log(p, axis, overwrite = true)
        }
    }

    // --- ground & island ----------------------------------------------------------------------

    /**
     * Works out where the trunk should anchor: if the origin column is dry ground, use it; otherwise
     * ring-search nearby columns for dry ground; if none is found and the origin sits above water, raise
     * a small dirt-and-grass island right there and sit the tree on top. Returns null otherwise.
     */
    private fun findGround(level: class_5281, requested: class_2338, random: class_5819): class_2338? {
        val direct = findGroundSurface(requested, level, requested.method_10263(), requested.method_10260())
        if (isDryGround(level, direct)) return direct

        // rings out to 10 blocks, see if any column is on clearly-dry land
        for (r in 2..10 step 2) {
            for (i in 0 until 8) {
                val ang = Math.PI * i / 4
                val gx = requested.method_10263() + (cos(ang) * r).roundToInt()
                val gz = requested.method_10260() + (sin(ang) * r).roundToInt()
                val g = findGroundSurface(requested, level, gx, gz)
                if (isDryGround(level, g)) return g
            }
        }

        // nothing dry nearby: build a tiny island out of the water at the origin
        val seat = direct.method_10074()                                        // the water block
        if (!level.method_8316(seat).method_15767(class_3486.field_15517)) return null
        // the sea surface above this column, and the dry bed below it
        var waterTop = seat
        // The climb is capped 30 below the world's top.
        while (level.method_8316(waterTop.method_10084()).method_15767(class_3486.field_15517) && waterTop.method_10264() < level.method_31600() - 30) waterTop = waterTop.method_10084()
        var bed = seat
        // Stops one above the world's bottom so the bed never reaches it.
        while (!level.method_8320(bed.method_10074()).method_26227().method_15769() && bed.method_10264() > level.method_31607() + 1) bed = bed.method_10074()
        // raise a roughly circular grass island up out of the water, rising just above it
        val islandTop = waterTop.method_10264() + 1
        for (dx in -5..5) for (dz in -5..5) {
            val d = sqrt((dx * dx + dz * dz).toDouble())
            if (d > 5.2) continue
            // piled up to the island's top in the middle, tapering down over the rim
            val height = islandTop - (if (d > 3.5) 1 else 0) - (if (d > 4.6) 1 else 0) - random.method_43048(2).coerceAtMost(if (d > 3.0) 1 else 0)
            var y = bed.method_10264()
            while (y <= height) {
                val p = class_2338(requested.method_10263() + dx, y, requested.method_10260() + dz)
                // Only the top cell of each column gets the first block; everything beneath it
                // gets the second.
                level.method_8652(p, if (y == height) class_2246.field_10219.method_9564() else class_2246.field_10566.method_9564(), 2)
                y++
            }
        }
        // The tree sits on the island's centre column, one above islandTop.
        return class_2338(requested.method_10263(), islandTop + 1, requested.method_10260())
    }

    /** The exposed surface at (x, z): drop down from the requested height through air, leaves, logs and dry replaceable blocks. */
    private fun findGroundSurface(origin: class_2338, level: class_5281, x: Int, z: Int): class_2338 {
        var p = class_2338(x, origin.method_10264(), z)
        // Never goes below one above the world's bottom.
        while (p.method_10264() > level.method_31607() + 1) {
            val below = level.method_8320(p.method_10074())
            if (below.method_26215() || below.method_26164(class_3481.field_15503) || below.method_26164(class_3481.field_15475) || (below.method_45474() && below.method_26227().method_15769())) p = p.method_10074() else break
        }
        return p
    }

    /** Is [top] the surface of a dry column the trunk can sit on (floor an accepted ground block, no fluid in it)? */
    private fun isDryGround(level: class_5281, top: class_2338): Boolean {
        val floor = level.method_8320(top.method_10074())
        return floor.method_26227().method_15769() && (floor.method_26164(class_3481.field_29822) || floor.method_27852(class_2246.field_10102) || floor.method_26164(class_3481.field_25806) || floor.method_27852(class_2246.field_10255) || floor.method_27852(class_2246.field_10491))
    }

    /** Picks the log axis closest to the travel direction. */
    private fun axisOf(dx: Double, dy: Double, dz: Double): class_2350.class_2351 = when {
        // Ties favour field_11052, then field_11048.
        abs(dy) >= abs(dx) && abs(dy) >= abs(dz) -> class_2350.class_2351.field_11052
        abs(dx) >= abs(dz) -> class_2350.class_2351.field_11048
        else -> class_2350.class_2351.field_11051
    }

    private fun trunkCentre(ground: class_2338, leanX: Double, leanZ: Double, dy: Int): Pair<Double, Double> =
        (ground.method_10263() + 0.5 + leanX * dy) to (ground.method_10260() + 0.5 + leanZ * dy)

    /** Accumulates one tree's logs and leaves, clipped to the 3×3 chunks around the origin and to the world's height. */
    private class Build(val level: class_5281, origin: class_2338) {
        // shr 4 floors, so negative coordinates also land in the right chunk: x = 37 gives 16..63,
        // x = -1 gives -32..15.
        val minX = ((origin.method_10263() shr 4) - 1) * 16
        val maxX = ((origin.method_10263() shr 4) + 1) * 16 + 15
        val minZ = ((origin.method_10260() shr 4) - 1) * 16
        val maxZ = ((origin.method_10260() shr 4) + 1) * 16 + 15
        val logs = HashMap<class_2338, class_2350.class_2351>()
        val leaves = HashSet<class_2338>()

        fun inside(pos: class_2338): Boolean = pos.method_10263() in minX..maxX && pos.method_10260() in minZ..maxZ && pos.method_10264() > level.method_31607() && pos.method_10264() < level.method_31600() - 1

        fun log(pos: class_2338, axis: class_2350.class_2351, overwrite: Boolean = false) {
            if (!inside(pos)) return
            // An entry holding field_11052 is kept against any other axis unless overwrite is set,
            // so later limbs do not turn trunk cells sideways.
            if (!overwrite && logs[pos] == class_2350.class_2351.field_11052 && axis != class_2350.class_2351.field_11052) return
            logs[pos] = axis
            // log and leaf each refuse the other's cells, so a cell ends up either a log or a leaf
            // whatever the call order.
            leaves.remove(pos) // a log block is never also foliage
        }

        fun leaf(pos: class_2338) {
            if (inside(pos) && pos !in logs) leaves.add(pos)
        }

        fun write() {
            // minOf throws on an empty map; the trunk loop has filled logs before this runs.
            val floorY = logs.keys.minOf { it.method_10264() }
            // logs first, so their axis is set...
            for ((pos, axis) in logs) {
                val current = level.method_8320(pos)
                // Cells already holding class_2246.field_9987 are left as they are.
                if (current.method_27852(class_2246.field_9987)) continue
                level.method_8652(pos, ModBlocks.WHITE_OAK_LOG.method_9564().method_11657(class_2465.field_11459, axis), 19)
                // ...drop a footing of dirt under the lowest log blocks, down through replaceable blocks,
                // at most 4 deep.
                if (pos.method_10264() <= floorY + 2) {
                    var d = pos.method_10074()
                    var filled = 0
                    // The fill stops at 4 blocks, at a non-replaceable block, or at another log.
                    while (filled < 4 && level.method_8320(d).method_45474() && d !in logs) {
                        level.method_8652(d, class_2246.field_10566.method_9564(), 2)
                        d = d.method_10074(); filled++
                    }
                }
            }
            // ...then leaves, sized to the distance from any log so they don't decay too early.
            val distance = HashMap<class_2338, Int>()
            val queue = ArrayDeque<class_2338>()
            for (pos in logs.keys) for (dir in class_2350.entries) {
                val n = pos.method_10093(dir)
                // Leaves touching a log start at distance 1.
                if (n in leaves && n !in distance) { distance[n] = 1; queue.add(n) }
            }
            while (queue.isNotEmpty()) {
                val pos = queue.removeFirst()
                val d = distance.getValue(pos)
                // Cells at 6 do not spread further, so every assigned distance is 1 to 6.
                if (d >= 6) continue
                for (dir in class_2350.entries) {
                    val n = pos.method_10093(dir)
                    if (n in leaves && n !in distance) { distance[n] = d + 1; queue.add(n) }
                }
            }
            for (pos in leaves) {
                val current = level.method_8320(pos)
                // Leaves never replace solid blocks or cells holding any fluid.
                if (!(current.method_26215() || current.method_26164(class_3481.field_15503) || current.method_45474()) || !current.method_26227().method_15769()) continue
                val d = distance[pos]
                val state = ModBlocks.WHITE_OAK_LEAVES.method_9564()
                    .method_11657(class_2397.field_11199, d ?: 7)
                    .method_11657(class_2397.field_11200, d == null) // leaves out of reach of any log stay persistent
                level.method_8652(pos, state, 19)
            }
        }
    }
}
