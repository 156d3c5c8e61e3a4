/*
 * Client-side setup and per-tick input handling for the vampire features. onInitializeClient wires
 * key bindings, packet receivers, render layers, HUD and world-render hooks, item and entity
 * renderers, and a disconnect reset into the Fabric event buses; after that, all work happens
 * inside those callbacks. Each packet receiver reads its fields in wire order and hands only the
 * apply step to client.execute, so shared client state such as ClientVampire is changed on the
 * client thread. At the end of every client tick, subsystems tick first; then, only when a local
 * player exists, state is pushed, the feed key edge is sent, the view is steered and queued
 * ability presses become packets. The disconnect handler clears the subsystems and the feed-key
 * edge flag so that state from one server does not carry into the next.
 */
package name.modid.client

import dev.emi.trinkets.api.client.TrinketRendererRegistry

import kotlin.jvm.JvmStatic
import kotlin.math.atan2
import kotlin.math.sqrt

import name.modid.block.ModBlocks
import name.modid.client.mixin.AbstractContainerScreenAccessor
import name.modid.config.TvdConfig
import name.modid.item.ModItems
import name.modid.vampire.ArrowCatching
import name.modid.vampire.Blood
import name.modid.vampire.BloodFeeding
import name.modid.vampire.BloodParticles
import name.modid.vampire.VampireAbilities
import name.modid.vampire.VampireCompulsion
import name.modid.vampire.VampireConditions
import name.modid.vampire.VampireNpcs
import name.modid.vampire.VampireOriginals
import name.modid.vampire.VampireRip
import name.modid.vampire.VampireSettings
import name.modid.vampire.VampireSires
import name.modid.vampire.VampireStats
import name.modid.vampire.Vampirism

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.fabricmc.fabric.api.client.screen.v1.Screens
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs
import net.minecraft.class_1007
import net.minecraft.class_124
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1802
import net.minecraft.class_1921
import net.minecraft.class_1935
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_3675
import net.minecraft.class_490
import net.minecraft.class_5272
import net.minecraft.class_562
import net.minecraft.class_572
import net.minecraft.class_575
import net.minecraft.class_583
import net.minecraft.class_620
import net.minecraft.class_707
import net.minecraft.class_7919
import net.minecraft.class_897
import net.minecraft.class_922
import net.minecraft.class_946

import org.lwjgl.glfw.GLFW

@Environment(EnvType.CLIENT)
object TvdVampiresClient : ClientModInitializer {
    /**
     * The eight bindings are lateinit and assigned only in onInitializeClient; reading any of them
     * before that throws, and the private setter stops other code from replacing them.
     */
    lateinit var feedKey: class_304
        private set

    lateinit var speedKey: class_304
        private set

    lateinit var heartRipKey: class_304
        private set

    lateinit var neckSnapKey: class_304
        private set

    lateinit var shareBloodKey: class_304
        private set

    lateinit var compelKey: class_304
        private set

    lateinit var hearingKey: class_304
        private set

    lateinit var superJumpKey: class_304
        private set

    /**
     * The last feed-key state sent to the server; sendKeyState compares against it so that one
     * packet goes out per press and one per release. It is reset to false on disconnect and
     * whenever there is no player, so the first press afterwards is always sent.
     */
    private var wasHeld = false

    /**
     * These are the fractions of the remaining angle closed each tick. With CAMERA_PULL at 0.35
     * and a 40 degree gap, the first tick turns 14 degrees and leaves 26, so the gap shrinks
     * geometrically and never fully closes. GAZE_PULL at 0.55 closes faster, turning 22 of those
     * 40 degrees.
     */
    private const val CAMERA_PULL = 0.35f
    private const val GAZE_PULL = 0.55f

    override fun onInitializeClient() {
        // Each binding is registered through key(), which also sets its translation key and
        // category; the GLFW code is only the default.
        feedKey = key("feed", GLFW.GLFW_KEY_R)
        speedKey = key("speed", GLFW.GLFW_KEY_LEFT_ALT)
        heartRipKey = key("heart_rip", GLFW.GLFW_KEY_H)
        neckSnapKey = key("neck_snap", GLFW.GLFW_KEY_N)
        shareBloodKey = key("share_blood", GLFW.GLFW_KEY_B)
        compelKey = key("compel", GLFW.GLFW_KEY_G)
        hearingKey = key("hearing", GLFW.GLFW_KEY_J)
        superJumpKey = key("super_jump", GLFW.GLFW_KEY_K)
        // Receivers registered here stay registered for the whole session, and incoming server
        // data reaches client state only through them.
        registerPackets()
        registerInventoryButton()
        VampireBlur.register()
        VampireGlow.register()
        SunGlare.register()
        VampireSenses.register()
        HandPositions.register()
        // Runs once per living-entity renderer. A renderer can match more than one branch below
        // and so receive several layers.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register { type, renderer, helper, _ ->
            if (renderer is class_1007) {
                helper.register(VampireEyesLayer(renderer))
                helper.register(VampireStateLayer(renderer))
            }
            // The chest wound layer is chosen by the renderer's model class rather than by entity
            // type; the cast's type arguments are not checked at runtime.
            val model = renderer.method_4038()
            if (model is class_572 || model is class_620 ||
                model is class_575 || model is class_562
            ) {
                @Suppress("UNCHECKED_CAST")
                helper.register(ChestWoundLayer(renderer as class_922<class_1309, class_583<class_1309>>))
            }
            // Rib layer for the skeleton-type mobs.
            if ((
                    type == class_1299.field_6137 ||
                        type == class_1299.field_6098 ||
                        type == class_1299.field_6076
                ) && renderer is class_946
            ) {
                // Both the entity type and the renderer class must match, because SkeletonRibLayer
                // is built from a class_946 renderer.
                helper.register(SkeletonRibLayer(renderer))
            }
        }
        // Draw order in this callback is layering order: later calls paint over earlier ones, so
        // CompelMenu is drawn over the hearing display, overlays, ability HUD and action bar.
        HudRenderCallback.EVENT.register { graphics, partialTick ->
            VampireHearing.render(graphics)
            VampireOverlays.render(graphics, partialTick)
            AbilityHud.render(graphics)
            VampireActionBar.render(graphics)
            CompelMenu.render(graphics)
        }
        // VampireHearing takes its camera from the world render context at the LAST stage of world
        // rendering.
        WorldRenderEvents.LAST.register { ctx ->
            VampireHearing.captureCamera(ctx)
        }
        // Blood pools are drawn in the world pass, after entities.
        WorldRenderEvents.AFTER_ENTITIES.register { ctx ->
            BloodPools.render(ctx)
        }
        // The compel menu ticks at the start of the client tick, ahead of the END_CLIENT_TICK
        // handler below that drains the compel key, so the menu is updated before a press in the
        // same tick is handled.
        ClientTickEvents.START_CLIENT_TICK.register { client ->
            CompelMenu.tick(client)
        }
        // Runs after each client world tick; the level argument is not used.
        ClientTickEvents.END_WORLD_TICK.register { level -> ClientVampire.onWorldTick() }
        // The daylight ring gets a trinket renderer, while the stake and original blood use
        // built-in item renderers, which need the class_1935 cast for that registry.
        TrinketRendererRegistry.registerRenderer(
            ModItems.DAYLIGHT_RING,
            DaylightRingRenderer,
        )
        BuiltinItemRendererRegistry.INSTANCE.register(
            ModItems.STAKE as class_1935,
            StakeModels,
        )
        BuiltinItemRendererRegistry.INSTANCE.register(
            ModItems.ORIGINAL_BLOOD as class_1935,
            OriginalBloodRenderer,
        )
        EntityRendererRegistry.register(VampireNpcs.VAMPIRE) {
            VampireNpcRenderer(it)
        }
        // White oak leaves are drawn with the render layer from class_1921.method_23579().
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.WHITE_OAK_LEAVES, class_1921.method_23579())
        // BLOOD particles are created by BloodParticle.Provider, built from the value the registry
        // passes in.
        ParticleFactoryRegistry.getInstance().register(BloodParticles.BLOOD) {
            BloodParticle.Provider(it)
        }
        // Bow pull progress, scaled by the holder's draw speed.
        class_5272.method_27879(class_1802.field_8102, class_2960("pull")) { stack, _, entity, _ ->
            if (entity != null && entity.method_6030() == stack) {
                (stack.method_7935() - entity.method_6014()) *
                    Vampirism.bowDrawSpeed(entity) / 20f
            } else {
                // This branch is used when there is no entity or the entity is not using this
                // exact stack. Otherwise the value is stack.method_7935() minus
                // entity.method_6014(), times the draw speed, divided by 20: a difference of 10 at
                // draw speed 1.0 gives 0.5, and at draw speed 2.0 it gives 1.0. No upper bound is
                // applied here.
                0f
            }
        }
        // Each listed subsystem is reset on disconnect, and CompelMenu.close gets false, as it
        // does for the menu-close packet. Clearing wasHeld makes the next server receive a fresh
        // feed press.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            FeedAnimations.clear()
            VampireActions.clear()
            CompelMenu.close(false)
            VampireActionBar.clear()
            ClientVampire.clear()
            VampireVision.reset()
            VampireHearing.reset()
            VampireSpeedEffects.clear()
            VampireBlur.clear()
            VampireGlow.clear()
            VampireSenses.clear()
            SkinHat.clear()
            HandPositions.clear()
            SoundMuffling.clear()
            wasHeld = false
        }
        // The subsystem ticks run even without a player; everything after the null check needs
        // one.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            FeedAnimations.tick()
            VampireVision.tick(client)
            VampireActions.tick(client)
            VampireOverlays.tick(client)
            VampireSpeedEffects.tick(client)
            SunGlare.tick(client)
            VampireSenses.tick(client)
            VampireHearing.tick(client)
            SoundMuffling.tick(client)
            CameraShake.tick()
            // With no player, the feed flag is reset, so a key held through a world change is sent
            // again as a new press once a player exists.
            val player = client.field_1724
            if (player == null) {
                wasHeld = false
                return@register
            }
            ClientVampire.pushToPlayer()
            // The feed edge is sent first. Then pullCamera steers toward the feeding victim, and
            // holdGaze runs after it, so when both are active in one tick the gaze pull is applied
            // last. Ability keys are drained at the end.
            sendKeyState(client)
            pullCamera(client)
            holdGaze(client)
            useAbilityKeys(client)
        }
    }

    private fun registerPackets() {
        // The read order must match the server's write order exactly, because a missing or extra
        // read shifts every later field; the settings block comes last and is read by
        // VampireSettings.read. All values are read here while the buffer is valid, and only the
        // onSync call is deferred to the client thread.
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.SYNC_PACKET) { client, _, buf, _ ->
            val vampire = buf.readBoolean()
            val level = buf.method_10816()
            val xp = buf.readFloat()
            val eyes = buf.readBoolean()
            val cloakVariant = buf.readLong()
            val glowStyle = buf.method_10816()
            val tier = buf.method_10816()
            val hunger = buf.method_10816()
            val cloakSkin = buf.method_19772()
            val ripless = buf.readBoolean()
            val hasSoul = buf.readBoolean()
            val soulQuality = buf.readFloat()
            val mastery = buf.method_10816()
            val original = buf.readBoolean()
            val jump = buf.readBoolean()
            val blessed = buf.readBoolean()
            val settings = VampireSettings()
            settings.read(buf)
            client.execute {
                ClientVampire.onSync(vampire, level, xp, eyes, cloakVariant, glowStyle, tier, hunger, cloakSkin, ripless, hasSoul, soulQuality, mastery, original, jump, blessed, settings)
            }
        }
        // Appearance data for any entity id, applied through ClientVampire.onEyes on the client
        // thread.
        ClientPlayNetworking.registerGlobalReceiver(Vampirism.EYES_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            val vampire = buf.readBoolean()
            val cloakVariant = buf.readLong()
            val cloakSkin = buf.method_10816()
            val glowStyle = buf.method_10816()
            client.execute {
                ClientVampire.onEyes(entityId, vampire, cloakVariant, cloakSkin, glowStyle)
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(TvdConfig.SYNC_PACKET) { client, _, buf, _ ->
            val copy = PacketByteBufs.copy(buf)
            client.execute { TvdConfig.read(copy) }
        }
        ClientPlayNetworking.registerGlobalReceiver(TvdConfig.OPEN_PACKET) { client, _, buf, _ ->
            val copy = PacketByteBufs.copy(buf)
            client.execute {
                // The config screen opens only when TvdConfig.read returns true.
                if (TvdConfig.read(copy)) {
                    client.method_1507(TvdConfigScreen())
                }
            }
        }
        // The entry count is a varint prefix. List(n) runs its builder n times in index order, so
        // each entry's three fields are read in sequence; a count of zero gives an empty list. The
        // today value follows the last entry.
        ClientPlayNetworking.registerGlobalReceiver(VampireOriginals.LIST_PACKET) { client, _, buf, _ ->
            val limit = buf.method_10816()
            val unreplaceable = buf.readBoolean()
            val entries = List(buf.method_10816()) {
                ClientVampire.OriginalEntry(
                    buf.method_19772(),
                    buf.method_10816(),
                    buf.method_10792(),
                )
            }
            val today = buf.method_10792()
            client.execute {
                ClientVampire.originals = ClientVampire.Originals(limit, unreplaceable, entries, today)
            }
        }
        ClientPlayNetworking.registerGlobalReceiver(ArrowCatching.HELD_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            val stack = buf.method_10819()
            client.execute { ClientVampire.onHeldArrow(entityId, stack) }
        }
        // Only player entities carry state flags, so the as? cast turns a missing or non-player
        // entity into a no-op. The flags are overwritten, not merged.
        ClientPlayNetworking.registerGlobalReceiver(VampireConditions.STATE_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            val state = buf.method_10816()
            client.execute {
                val entity = client.field_1687?.method_8469(entityId) as? class_1657
                if (entity != null) Vampirism.data(entity).stateFlags = state
            }
        }
        // Three single bytes follow the two entity ids. readByte is signed, so values above 127
        // arrive as negative numbers after toInt.
        ClientPlayNetworking.registerGlobalReceiver(VampireAbilities.ACTION_PACKET) { client, _, buf, _ ->
            val actor = buf.method_10816()
            val victim = buf.method_10816()
            val type = buf.readByte().toInt()
            val outcome = buf.readByte().toInt()
            val flags = buf.readByte().toInt()
            client.execute {
                VampireActions.handle(actor, victim, type, outcome, flags)
            }
        }
        // Both the ability id and until are varints and are passed unchanged to
        // ClientVampire.onCooldown.
        ClientPlayNetworking.registerGlobalReceiver(VampireAbilities.COOLDOWN_PACKET) { client, _, buf, _ ->
            val ability = buf.method_10816()
            val until = buf.method_10816()
            client.execute { ClientVampire.onCooldown(ability, until) }
        }
        // Adds the entity id to VampireActions.ribless on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(VampireRip.RIBLESS_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            client.execute { VampireActions.ribless.add(entityId) }
        }
        ClientPlayNetworking.registerGlobalReceiver(Blood.LEVEL_PACKET) { client, _, buf, _ ->
            val entityId = buf.method_10816()
            val percent = buf.readByte().toInt()
            client.execute { ClientVampire.onBloodLevel(entityId, percent) }
        }
        // The victim id, a method_10808 name and a kind varint are read in that order and passed
        // to CompelMenu.open.
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.MENU_PACKET) { client, _, buf, _ ->
            val victimId = buf.method_10816()
            val name = buf.method_10808()
            val kind = buf.method_10816()
            client.execute { CompelMenu.open(victimId, name, kind) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.SUFFOCATING_PACKET) { client, _, buf, _ ->
            val victimId = buf.method_10816()
            client.execute { SoundMuffling.onSuffocating(victimId) }
        }
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.GAZER_PACKET) { client, _, buf, _ ->
            val vampireId = buf.method_10816()
            client.execute { ClientVampire.gazerId = vampireId }
        }
        // This packet has no payload and closes the menu with false, as the disconnect handler
        // does.
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.MENU_CLOSE_PACKET) { client, _, _, _ ->
            client.execute { CompelMenu.close(false) }
        }
        // A count-prefixed list of kill options; each option is read as a varint, a method_19772
        // string, a method_10808 value and a varint, in that order.
        ClientPlayNetworking.registerGlobalReceiver(VampireCompulsion.KILL_OPTIONS_PACKET) { client, _, buf, _ ->
            val victimId = buf.method_10816()
            val options = List(buf.method_10816()) {
                CompelMenu.KillOption(
                    buf.method_10816(),
                    buf.method_19772(),
                    buf.method_10808(),
                    buf.method_10816(),
                )
            }
            client.execute { CompelMenu.onKillOptions(victimId, options) }
        }
        // Each sired entry has four common fields, and the six extra fields follow only when the
        // vampire flag is true, so that flag decides how much of the buffer the entry consumes.
        // Non-vampire entries are filled with an empty string and zeros, so every Sired has the
        // same shape.
        ClientPlayNetworking.registerGlobalReceiver(VampireSires.LIST_PACKET) { client, _, buf, _ ->
            val sired = List(buf.method_10816()) {
                val name = buf.method_19772()
                val generation = buf.method_10816()
                val sireName = buf.method_19772()
                val vampire = buf.readBoolean()
                if (vampire) {
                    ClientVampire.Sired(
                        name, generation, sireName, true,
                        buf.method_19772(), buf.method_10816(),
                        buf.method_10816(), buf.method_10816(),
                        buf.method_10816(), buf.method_10816(),
                    )
                } else {
                    ClientVampire.Sired(name, generation, sireName, false, "", 0, 0, 0, 0, 0)
                }
            }
            client.execute { ClientVampire.sired = sired }
        }
        // The feed animation state and flags are signed bytes, handled by FeedAnimations on the
        // client thread.
        ClientPlayNetworking.registerGlobalReceiver(BloodFeeding.ANIM_PACKET) { client, _, buf, _ ->
            val vampireId = buf.method_10816()
            val victimId = buf.method_10816()
            val state = buf.readByte().toInt()
            val flags = buf.readByte().toInt()
            client.execute {
                FeedAnimations.handle(vampireId, victimId, state, flags)
            }
        }
    }

    // Adds a vampire-only menu button to the player inventory screen.
    private fun registerInventoryButton() {
        // Runs after every screen init, so the button is created again each time an inventory
        // screen initializes. It is added only for class_490 screens, and only while the local
        // player is a vampire.
        ScreenEvents.AFTER_INIT.register { client, screen, _, scaledHeight ->
            if (screen !is class_490 || !ClientVampire.localIsVampire()) return@register
            val window = screen as AbstractContainerScreenAccessor
            // x is 126 to the right of the container's left edge from the accessor, and y is 22
            // above the vertical middle of the scaled window; for example, a scaled height of 240
            // gives a y of 98. Only x is updated later on.
            val button = VampireMenuButton(window.`tvd$getLeftPos`() + 126, scaledHeight / 2 - 22) {
                client.method_1507(VampireScreen())
            }
            button.method_47400(class_7919.method_47407(class_2561.method_43471("gui.tvd-vampires.open_menu")))
            Screens.getButtons(screen).add(button)
            // Keep the button aligned when the container's left edge moves.
            ScreenEvents.beforeRender(screen).register { _, _, _, _, _ ->
                button.method_46421(window.`tvd$getLeftPos`() + 126)
            }
        }
    }

    /**
     * The translation key becomes "key.tvd-vampires.<name>", for example "key.tvd-vampires.feed".
     * All bindings share one category and the same class_3675.class_307.field_1668 value.
     */
    private fun key(name: String, code: Int): class_304 =
        KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.tvd-vampires.$name",
                class_3675.class_307.field_1668,
                code,
                "key.categories.tvd-vampires",
            ),
        )

    /**
     * Each binding is polled with method_1436 in a while loop, so every true result within one
     * tick sends one action.
     */
    private fun useAbilityKeys(client: class_310) {
        val player = client.field_1724 ?: return
        while (heartRipKey.method_1436()) sendAbility(player, VampireAbilities.ABILITY_HEART_RIP)
        while (neckSnapKey.method_1436()) sendAbility(player, VampireAbilities.ABILITY_NECK_SNAP)
        while (shareBloodKey.method_1436()) sendAbility(player, VampireAbilities.ABILITY_SHARE_BLOOD)
        while (compelKey.method_1436()) {
            if (CompelMenu.isOpen) {
                CompelMenu.close() // the key closes its own menu first
            } else {
                sendAbility(player, VampireAbilities.ABILITY_COMPEL)
            }
        }
        // Hearing is toggled locally, without a packet.
        while (hearingKey.method_1436()) {
            if (ClientVampire.localIsVampire()) VampireHearing.toggle(client)
        }
        while (superJumpKey.method_1436()) sendAbility(player, VampireAbilities.ABILITY_SUPER_JUMP)
    }

    /**
     * Every ability packet carries the current feed target, or -1 when findTarget returns null, so
     * the server receives the same packet shape for all abilities.
     */
    private fun sendAbility(player: class_1657, action: Int) {
        val victim = BloodFeeding.findTarget(player)
        val buf = PacketByteBufs.create()
        buf.method_10804(action)
        buf.method_10804(victim?.method_5628() ?: -1)
        ClientPlayNetworking.send(VampireAbilities.ABILITY_PACKET, buf)
    }

    fun compelKeyName(): class_2561 = compelKey.method_16007()

    // True while the local player has any of the attack-blocking state flags.
    @JvmStatic
    fun cannotAttack(): Boolean {
        // With no player, attacking is not blocked. The four flags are OR-ed into one mask, which
        // is passed to hasState.
        val player = class_310.method_1551().field_1724 ?: return false
        return Vampirism.hasState(player, VampireConditions.DESICCATED or VampireConditions.STAKED or VampireConditions.FALLEN or VampireConditions.HEARTLESS)
    }

    // Scrolling while the speed key is held steps the speed stage between 0 and 4;
    // otherwise the scroll is left to vanilla.
    @JvmStatic
    fun onScroll(amount: Double): Boolean {
        // Returning false leaves the scroll to vanilla. That happens when mc.field_1755 is set,
        // when there is no player, when the amount is zero, when the speed key is not held, or
        // when the player is not a vampire.
        val mc = class_310.method_1551()
        if (mc.field_1755 != null || mc.field_1724 == null || amount == 0.0) return false
        if (!speedKey.method_1434() || !ClientVampire.localIsVampire()) return false
        // Only the sign of amount matters, so one event moves one stage: from stage 2, an amount
        // of 3.0 gives 3 and an amount of -0.5 gives 1. At the ends the value is held, so stage 4
        // plus 1 stays at 4.
        val stage = (ClientVampire.speedStage + Math.signum(amount).toInt()).coerceIn(0, 4)
        // The server is told only when the stage changes. The message is still shown and the
        // scroll still consumed at an end stop, so scrolling past 4 does not fall through to
        // vanilla.
        if (stage != ClientVampire.speedStage) {
            ClientVampire.speedStage = stage
            ClientVampire.pushToPlayer()
            val buf = PacketByteBufs.create()
            buf.method_10804(stage)
            ClientPlayNetworking.send(Vampirism.SPEED_STAGE_PACKET, buf)
        }
        mc.field_1705.method_1758(speedStageMessage(stage), false)
        return true
    }

    /**
     * Filled and empty squares always total five: stage 0 shows one filled and four empty, and
     * stage 4 shows five filled and none empty.
     */
    private fun speedStageMessage(stage: Int): class_2561 {
        // Filled bars for the current stage, then the speed and jump bonuses in percent.
        val bars = class_2561.method_43470("■".repeat(stage + 1)).method_27692(class_124.field_1079)
            .method_10852(
                class_2561.method_43470("■".repeat(4 - stage)).method_27692(class_124.field_1063)
            )
        // Without a player, the blood factor is 1.0 and the jump bonus is 0. Percentages are
        // truncated: a speedBonus of 0.5 and a stageFraction of 0.5 give 25, and a jump multiplier
        // of 1.5 gives 50.
        val player = class_310.method_1551().field_1724
        val blood = if (player != null) Vampirism.bloodBoost(player) else 1.0
        val percent = (
            VampireStats.speedBonus(
                ClientVampire.level, ClientVampire.tier, blood,
                ClientVampire.original,
            ) * VampireStats.stageFraction(stage, ClientVampire.settings) * 100
            ).toInt()
        val jump = if (player != null) ((Vampirism.jumpMultiplier(player) - 1f) * 100).toInt() else 0
        return class_2561.method_43469("message.tvd-vampires.speed_stage", bars, percent, jump)
    }

    // While a caught arrow is held, the attack and use keys act on it instead of their vanilla action.
    @JvmStatic
    fun holdingArrow() = ClientVampire.localHoldsArrow()

    @JvmStatic
    fun onAttackKey() = arrowAction(ArrowCatching.ACTION_THROW)

    @JvmStatic
    fun onUseKey() = arrowAction(ArrowCatching.ACTION_DROP)

    /**
     * Returns true after sending the action byte when a caught arrow is held, so the caller can
     * skip the vanilla attack or use; otherwise it returns false and sends nothing.
     */
    private fun arrowAction(action: Int): Boolean {
        if (!ClientVampire.localHoldsArrow()) return false
        val buf = PacketByteBufs.create()
        buf.writeByte(action)
        ClientPlayNetworking.send(ArrowCatching.ACTION_PACKET, buf)
        return true
    }

    // Sends the feed key state only when it changes; a press carries the current target.
    private fun sendKeyState(client: class_310) {
        val held = feedKey.method_1434()
        // An unchanged state returns early, so holding the key for many ticks sends nothing after
        // the first packet.
        if (held == wasHeld) return
        wasHeld = held
        // Only a press looks for a target, and a release always sends -1. For example, a press
        // with target entity id 57 sends true and 57, and the release sends false and -1.
        val target = if (held) {
            client.field_1724?.let { BloodFeeding.findTarget(it) }
        } else {
            null
        }
        val buf = PacketByteBufs.create()
        buf.writeBoolean(held)
        buf.method_10804(target?.method_5628() ?: -1)
        ClientPlayNetworking.send(BloodFeeding.FEED_PACKET, buf)
    }

    /**
     * -1 is the unlocked value that holdGaze writes when the lock ends; any id from 0 upward
     * counts as locked.
     */
    @JvmStatic
    fun gazeLocked() = ClientVampire.gazerId >= 0

    // Turns the player's view toward the gazing vampire's eyes; the lock is
    // dropped once the vampire is gone or dead, or the player dies.
    private fun holdGaze(client: class_310) {
        val player = client.field_1724 ?: return
        if (ClientVampire.gazerId < 0) return
        val vampire = client.field_1687?.method_8469(ClientVampire.gazerId)
        if (vampire == null || !vampire.method_5805() || player.method_29504()) {
            ClientVampire.gazerId = -1
            return
        }
        val eyes = vampire.method_33571()
        val dx = eyes.field_1352 - player.method_23317()
        val dy = eyes.field_1351 - player.method_23320()
        val dz = eyes.field_1350 - player.method_23321()
        // Yaw is atan2(dz, dx) in degrees shifted by 90: a target straight along +z (dx 0, dz 1)
        // gives 90 - 90 = 0, and a target along +x gives -90. Pitch is negated, so a target above
        // the eyes gives a negative pitch; dy 1 at horizontal distance 1 gives -45.
        val wantedYaw = (Math.toDegrees(atan2(dz, dx)) - 90.0).toFloat()
        val wantedPitch = -Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz))).toFloat()
        // The yaw gap passes through class_3532.method_15393 before scaling, and the new pitch is
        // passed with bounds -90 and 90. field_6241 is then set to the new yaw, which pullCamera
        // does not do.
        player.method_36456(player.method_36454() + class_3532.method_15393(wantedYaw - player.method_36454()) * GAZE_PULL)
        player.method_36457(class_3532.method_15363(player.method_36455() + (wantedPitch - player.method_36455()) * GAZE_PULL, -90f, 90f))
        player.field_6241 = player.method_36454()
    }

    // Eases the feeding player's view toward the victim: the body of a sleeping
    // victim, otherwise a point on the victim's side facing the player.
    private fun pullCamera(client: class_310) {
        val player = client.field_1724 ?: return
        val feed = FeedAnimations.byVampire[player.method_5628()] ?: return
        val victim = client.field_1687?.method_8469(feed.victimId) ?: return
        // A sleeping victim is aimed at 0.3 above the position from method_19538.
        val aim = if (feed.sleeping) {
            victim.method_19538().method_1031(0.0, 0.3, 0.0)
        } else {
            // away points horizontally from the victim toward the player. Its direction is scaled
            // to 0.45 of the victim's method_17681 value, so the aim sits on the victim's near
            // side; a method_17681 of 0.6 puts the aim 0.27 out from the victim's centre.
            val away = class_243(
                player.method_23317() - victim.method_23317(),
                0.0,
                player.method_23321() - victim.method_23321(),
            )
            // When player and victim share nearly the same x and z, away is close to all zeros,
            // and the 1e-4 check uses class_243.field_1353 instead of taking a direction from it.
            val shoulder = if (away.method_1027() > 1e-4) {
                away.method_1029().method_1021(victim.method_17681() * 0.45)
            } else {
                class_243.field_1353
            }
            // The height argument to method_23323 is 0.8 when feed.behind is set, and 0.6
            // otherwise.
            class_243(
                victim.method_23317() + shoulder.field_1352,
                victim.method_23323(if (feed.behind) 0.8 else 0.6),
                victim.method_23321() + shoulder.field_1350,
            )
        }
        // The angle math is the same as in holdGaze, but with the weaker CAMERA_PULL and without
        // updating field_6241.
        val dx = aim.field_1352 - player.method_23317()
        val dy = aim.field_1351 - player.method_23320()
        val dz = aim.field_1350 - player.method_23321()
        val wantedYaw = (Math.toDegrees(atan2(dz, dx)) - 90.0).toFloat()
        val wantedPitch = -Math.toDegrees(atan2(dy, sqrt(dx * dx + dz * dz))).toFloat()
        player.method_36456(player.method_36454() + class_3532.method_15393(wantedYaw - player.method_36454()) * CAMERA_PULL)
        player.method_36457(class_3532.method_15363(player.method_36455() + (wantedPitch - player.method_36455()) * CAMERA_PULL, -90f, 90f))
    }
}
