package net.fabricmc.loader.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.regex.Pattern;

/**
 * Stand-in for the loader's class loader: defines the game's and the mods' classes from the class
 * path, each passed through Mixin's transformer. Java comes from the platform, and Mixin, ASM,
 * Gson, SLF4J and the loader's own classes from the loader that started this one.
 */
public class GameClassLoader extends URLClassLoader {
    private static final Pattern SHARED = Pattern.compile("(org\\.spongepowered|org\\.objectweb|com\\.google|org\\.slf4j|net\\.fabricmc)\\..*");

    public GameClassLoader() throws MalformedURLException {
        super(classPath(), getPlatformClassLoader());
    }

    private static URL[] classPath() throws MalformedURLException {
        String[] paths = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = new File(paths[i]).toURI().toURL();
        }
        return urls;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (SHARED.matcher(name).matches()) {
            return GameClassLoader.class.getClassLoader().loadClass(name);
        }
        return super.loadClass(name, resolve);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            byte[] bytes = MixinServiceStandin.transformer.transformClassBytes(name, name, in.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
