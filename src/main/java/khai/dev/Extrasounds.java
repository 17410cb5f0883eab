/*
 * Builds one new class_3419 enum constant for each entry returned by JsonLoader.load() when this
 * class is first loaded, not in onInitialize. It keeps two insertion-ordered maps keyed by
 * lowercase id: one to the constant, one to its display name. The mixins read these maps.
 */
package khai.dev;

import java.util.LinkedHashMap;
import java.util.Map;

import khai.dev.utils.CategoryRegistry;
import khai.dev.utils.JsonLoader;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_3419;

public class Extrasounds implements ModInitializer {

    public static final String MOD_ID = "extrasounds";

    private static final Map<String, class_3419> CATEGORIES = new LinkedHashMap<>();
    private static final Map<String, String> DISPLAY_NAMES = new LinkedHashMap<>();

    static {
        Map<String, String> categoryData = JsonLoader.load();

        // New ordinals continue after the existing constants; e.g. 10 existing constants and two
        // loaded ids give ordinals 10 and 11.
        int baseOrdinal = class_3419.values().length;
        int i = 0;

        for (Map.Entry<String, String> entry : categoryData.entrySet()) {
            String id = entry.getKey();

            class_3419 category = CategoryRegistry.createEntry(
                    class_3419.class,
                    id,
                    baseOrdinal + i
            );

            CATEGORIES.put(id, category);
            DISPLAY_NAMES.put(id, entry.getValue());
            i++;
        }
    }

    public static class_3419 get(String name) {
        // Lowercases because JsonLoader stores ids lowercased; an unknown name yields null.
        return CATEGORIES.get(name.toLowerCase());
    }

    public static Map<String, class_3419> getCategories() {
        return CATEGORIES;
    }

    public static Map<String, String> getDisplayNames() {
        return DISPLAY_NAMES;
    }

    @Override
    public void onInitialize() {

    }
}
