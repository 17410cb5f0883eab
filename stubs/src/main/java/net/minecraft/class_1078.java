package net.minecraft;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's translation storage: the translations of the loaded languages.
 */
public class class_1078 {
    private final Map<String, String> translations;

    private class_1078(Map<String, String> translations) {
        this.translations = translations;
    }

    /** Merges, code by code, the assets/minecraft/lang/<code>.json files the resource manager gives. */
    @SuppressWarnings("unchecked")
    public static class_1078 load(class_3300 resourceManager, List<String> languageCodes, boolean rightToLeft)
            throws IOException {
        Map<String, String> translations = new HashMap<>();
        for (String code : languageCodes) {
            for (URL url : resourceManager.getAllResources("assets/minecraft/lang/" + code + ".json")) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    translations.putAll(new Gson().fromJson(reader, Map.class));
                }
            }
        }
        return new class_1078(Map.copyOf(translations));
    }

    /** The translation of the key, or else the key. */
    public String get(String key) {
        return translations.getOrDefault(key, key);
    }
}
