/*
 * Runs JsonLoader.load in a fresh class loader whose only directory is a temporary one, so each
 * call sees just the categories.json written there, or none. The tests cover how ids are folded
 * and deduplicated, what a malformed element does, and what a missing, empty or category-less file
 * gives.
 */
package khai.dev.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonLoaderTest {
    @TempDir
    Path dir;

    /** JsonLoader.load() beside the given categories.json, if any, and no other. */
    @SuppressWarnings("unchecked")
    private Map<String, String> load(String json) throws Exception {
        // The compiled class is copied only on the first call in a test, and later calls reuse it;
        // @TempDir gives each test its own directory.
        Path loader = dir.resolve("khai/dev/utils/JsonLoader.class");
        if (Files.notExists(loader)) {
            Files.createDirectories(loader.getParent());
            Files.copy(Path.of(JsonLoader.class.getResource("JsonLoader.class").toURI()), loader);
        }
        if (json != null) {
            Path file = Files.createDirectories(dir.resolve("data/extrasounds")).resolve("categories.json");
            Files.writeString(file, json);
        }
        // The temporary directory comes first, followed only by the jar entries of the test class
        // path, so the class output folders are left out while the jars stay reachable.
        List<URL> urls = new ArrayList<>(List.of(dir.toUri().toURL()));
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (path.endsWith(".jar")) {
                urls.add(Path.of(path).toUri().toURL());
            }
        }
        // The parent is the platform loader, not the application loader, so JsonLoader and
        // categories.json can come only from these URLs; closing the loader after the call
        // releases its jars.
        try (URLClassLoader classes = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            return (Map<String, String>) classes.loadClass(JsonLoader.class.getName()).getMethod("load").invoke(null);
        }
    }

    @Test
    void idsAreLowerCasedAndTheFirstOfEqualIdsWins() throws Exception {
        // "Wind" is lower-cased to "wind" and read first, so the second element with the same id,
        // "Second", is dropped.
        assertEquals(Map.of("wind", "First"),
                load("{\"categories\": [{\"id\": \"Wind\", \"name\": \"First\"}, {\"id\": \"wind\", \"name\": \"Second\"}]}"));
    }

    @Test
    void anElementWithoutIdLogsAndKeepsWhatWasRead() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The failure is only printed to System.err, not thrown, so stderr is captured here and
        // restored in finally.
        System.setErr(new PrintStream(log, true));
        try {
            // Trace: "a" has no name and gets "A"; the element without an id throws a
            // NullPointerException that ends the read, so "c" is never added.
            assertEquals(Map.of("a", "A"), load("{\"categories\": [{\"id\": \"a\"}, {\"name\": \"B\"}, {\"id\": \"c\"}]}"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Error loading categories from file"), log.toString());
        assertTrue(log.toString().contains("NullPointerException"), log.toString());
    }

    @Test
    void noFileAnEmptyFileOrNoCategoriesGiveNothing() throws Exception {
        // Null writes no file at all, so there is no categories.json anywhere on the path.
        assertEquals(Map.of(), load(null));
        assertEquals(Map.of(), load(""));
        assertEquals(Map.of(), load("{}"));
    }
}
