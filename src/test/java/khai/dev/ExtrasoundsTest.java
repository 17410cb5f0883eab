/*
 * Starts the mod once through Launch.start, which creates and runs every main entrypoint, then
 * checks the two added sound categories, wind and rain_fx. All checks go through reflection on
 * classes loaded by the first entrypoint's class loader, because that loader, not the test's,
 * defines the mod and the mixed-in category enum.
 */
package khai.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.standin.Launch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod as the stand-in loader starts it: its classes come from the loader, mixins applied. */
class ExtrasoundsTest {
    private static List<ModInitializer> entrypoints;
    private static Class<?> mod;
    private static Class<?> category;

    /**
     * Runs once for the whole class, and the fields are static so that every test shares the one
     * start; Launch.start can run only once in a JVM because Mixin boots only once.
     */
    @BeforeAll
    static void start() throws Exception {
        entrypoints = Launch.start();
        // Loading by name from this loader gives the same Class objects that the mod itself uses,
        // which the assertSame checks rely on.
        ClassLoader game = entrypoints.get(0).getClass().getClassLoader();
        mod = game.loadClass("khai.dev.Extrasounds");
        category = game.loadClass("net.minecraft.class_3419");
    }

    @Test
    void loaderStartsTheModWithItsCategories() throws Exception {
        assertEquals(1, entrypoints.size());
        assertSame(mod, entrypoints.get(0).getClass());
        // The expected display names are the ids with the first letter upper-cased, so rain_fx
        // becomes Rain_fx.
        assertEquals("{wind=Wind, rain_fx=Rain_fx}", mod.getMethod("getDisplayNames").invoke(null).toString());
    }

    @Test
    void eachCategoryIsANewConstant() throws Exception {
        Enum<?> wind = (Enum<?>) category.getMethod("valueOf", String.class).invoke(null, "wind");
        Enum<?> rainFx = (Enum<?>) category.getMethod("valueOf", String.class).invoke(null, "rain_fx");
        // The game's ten constants hold ordinals 0 to 9, so the added constants follow at 10 and
        // 11, in the same order as getCategories.
        assertEquals(10, wind.ordinal());
        assertEquals(11, rainFx.ordinal());
        assertEquals("wind", category.getMethod("getName").invoke(wind));
        // Looking up "RAIN_FX" in upper case still finds the rain_fx constant.
        assertSame(rainFx, mod.getMethod("get", String.class).invoke(null, "RAIN_FX"));
        assertEquals("[wind, rain_fx]", ((Map<?, ?>) mod.getMethod("getCategories").invoke(null)).keySet().toString());
    }

    @Test
    void valuesListsTheCustomCategoriesOnceAfterTheGames() throws Exception {
        List<String> names = new ArrayList<>();
        for (Object value : (Object[]) category.getMethod("values").invoke(null)) {
            names.add(((Enum<?>) value).name());
        }
        assertEquals(List.of("MASTER", "MUSIC", "RECORDS", "WEATHER", "BLOCKS", "HOSTILE", "NEUTRAL", "PLAYERS",
                "AMBIENT", "VOICE", "wind", "rain_fx"), names);
    }

    @Test
    void translationsNameTheCustomCategories() throws Exception {
        Object storage = Launch.loadTranslations("en_us");
        Method get = storage.getClass().getMethod("get", String.class);
        // The test's en_us.json names wind already; that name stays.
        assertEquals("Gusts", get.invoke(storage, "soundCategory.wind"));
        // The test's en_us.json has no entry for rain_fx, so the generated display name Rain_fx
        // shows.
        assertEquals("Rain_fx", get.invoke(storage, "soundCategory.rain_fx"));
    }
}
