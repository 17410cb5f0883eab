/*
 * Reads the classpath resource data/extrasounds/categories.json with Gson and turns its
 * "categories" array into an insertion-ordered map from lowercase id to display name. A missing
 * resource, a null root or an absent "categories" key yields an empty map. Any exception while
 * reading elements is logged, and the entries read before it are returned. Extrasounds calls
 * load() from its static initializer.
 */
package khai.dev.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("extrasounds");
    private static final Gson GSON = new Gson();
    private static final String RESOURCE_PATH = "data/extrasounds/categories.json";

    public static Map<String, String> load() {
        Map<String, String> categories = new LinkedHashMap<>();

        try (InputStream stream = JsonLoader.class.getClassLoader().getResourceAsStream(RESOURCE_PATH)) {
            if (stream == null) {
                return categories;
            }

            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson returns null for an empty document, hence the null check.
                if (root == null || !root.has("categories")) return categories;

                JsonArray array = root.getAsJsonArray("categories");
                int count = 0;

                for (JsonElement element : array) {
                    // A non-object element throws here and ends the loop; the entries before it
                    // are kept.
                    JsonObject obj = element.getAsJsonObject();

                    // A missing "id" throws here. Lowercasing makes "Voice" and "voice" the same
                    // id and matches the lowercasing in Extrasounds.get.
                    String id = obj.get("id").getAsString().toLowerCase();
                    // Without a "name", the id with its first character uppercased is used; e.g.
                    // "ambient" becomes "Ambient".
                    String name = obj.has("name")
                            ? obj.get("name").getAsString()
                            : capitalize(id);

                    // A duplicate id keeps the first name; later duplicates are dropped and not
                    // counted.
                    if (!categories.containsKey(id)) {
                        categories.put(id, name);
                        count++;
                        LOGGER.info("Loaded {} custom category {}", count, id);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged, and any entries read before the error are still
            // returned.
            LOGGER.error("Error loading categories from file: {}", RESOURCE_PATH, e);
        }

        return categories;
    }

    private static String capitalize(String s) {
        // An empty id is returned as is, since charAt(0) would throw.
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
