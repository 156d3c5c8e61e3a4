// Stand-in for Fabric Loader's Knot launcher: applies the mixin configs of fabric.mod.json, then runs the entrypoints.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class StandInLauncher {
    static TransformingClassLoader loader;

    /** Boots once: Mixin, MixinExtras, the transforming loader, then the main and client entrypoints. */
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        loader = new TransformingClassLoader(StandInLauncher.class.getClassLoader());
        try {
            List<JsonObject> mods = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
            MixinBootstrap.init();
            loader.transformer = StandInMixinService.transformerFactory.createTransformer();
            // One JVM runs both sides, so the client mixins apply too.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (JsonObject mod : mods) {
                for (JsonElement config : list(mod, "mixins")) {
                    // Object entries add their config whatever their environment field names,
                    // where Fabric Loader skips configs meant for the other side.
                    Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                }
            }
            MixinExtrasBootstrap.init();
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            Thread.currentThread().setContextClassLoader(loader);
            runEntrypoints(mods, "main", "net.fabricmc.api.ModInitializer", "onInitialize");
            runEntrypoints(mods, "client", "net.fabricmc.api.ClientModInitializer", "onInitializeClient");
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return loader;
    }

    private static JsonArray list(JsonObject object, String key) {
        return object != null && object.get(key) instanceof JsonArray array ? array : new JsonArray();
    }

    /** Kotlin objects give their INSTANCE; other classes are made with their no-arg constructor. */
    private static void runEntrypoints(List<JsonObject> mods, String kind, String type, String method) throws ReflectiveOperationException {
        Method init = Class.forName(type, true, loader).getMethod(method);
        for (JsonObject mod : mods) {
            for (JsonElement entry : list(mod.getAsJsonObject("entrypoints"), kind)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                Class<?> c = Class.forName(name, true, loader);
                Object instance;
                try {
                    // Any class with a public static INSTANCE field yields that object whatever
                    // adapter the entry names; Fabric Loader's default adapter would construct it.
                    instance = c.getField("INSTANCE").get(null);
                } catch (NoSuchFieldException e) {
                    instance = c.getConstructor().newInstance();
                }
                // The first failing entrypoint stops the rest, whereas Fabric Loader runs them all
                // and then throws the gathered failures.
                init.invoke(instance);
            }
        }
    }

    /** Boots, then runs the game main named by -Dstandin.main or the first argument inside the transforming loader. */
    public static void main(String[] args) throws Throwable {
        String mainClass = System.getProperty("standin.main");
        if (mainClass == null) {
            mainClass = args[0];
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        ClassLoader classLoader = boot();
        Thread.currentThread().setContextClassLoader(classLoader);
        try {
            Class.forName(mainClass, true, classLoader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
