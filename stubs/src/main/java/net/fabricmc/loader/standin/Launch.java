package net.fabricmc.loader.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for the loader and the game: starts the mods on the class path, then lists the sound
 * categories with their display names as the game shows them.
 */
public class Launch {

    public static void main(String[] args) throws Exception {
        start();
        Object storage = loadTranslations("en_us");
        Method translate = storage.getClass().getMethod("get", String.class);
        Class<?> category = MixinServiceStandin.loader.loadClass("net.minecraft.class_3419");
        Method getName = category.getMethod("getName");
        for (Object value : (Object[]) category.getMethod("values").invoke(null)) {
            String id = (String) getName.invoke(value);
            System.out.println(((Enum<?>) value).ordinal() + " " + id + " " + translate.invoke(storage, "soundCategory." + id));
        }
    }

    /** As the game does: the translation storage of the language, from the class path. */
    public static Object loadTranslations(String code) throws Exception {
        Class<?> resourceManager = MixinServiceStandin.loader.loadClass("net.minecraft.class_3300");
        return MixinServiceStandin.loader.loadClass("net.minecraft.class_1078")
                .getMethod("load", resourceManager, List.class, boolean.class)
                .invoke(null, resourceManager.getConstructor().newInstance(), List.of(code), false);
    }

    /**
     * Boots Mixin, adds the mixin configs of every fabric.mod.json on the class path, then creates
     * each main entrypoint and calls onInitialize. Mixin boots once in a JVM, so this runs once.
     */
    public static List<ModInitializer> start() throws Exception {
        GameClassLoader loader = MixinServiceStandin.loader = new GameClassLoader();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);

        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                mods.add(mod);
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        MixinServiceStandin.phases.accept(Phase.INIT);
        MixinServiceStandin.phases.accept(Phase.DEFAULT);

        List<ModInitializer> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ModInitializer entrypoint = (ModInitializer) loader.loadClass(name.getAsString())
                        .getConstructor().newInstance();
                entrypoint.onInitialize();
                entrypoints.add(entrypoint);
            }
        }
        return entrypoints;
    }
}
