package net.minecraft;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game's resource manager: finds resources on the game's class path.
 */
public class class_3300 {

    /** Every resource at the path, in class path order. */
    public List<URL> getAllResources(String path) throws IOException {
        return Collections.list(getClass().getClassLoader().getResources(path));
    }
}
