package com.torvolor.hindishayari;

import dalvik.system.DexFile;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the part of ART's dex loader under Robolectric. On a device, {@code new
 * DexFile(applicationInfo.sourceDir).entries()} lists the classes compiled into the app's APK. Under
 * Robolectric there is no dex: the app's compiled classes are in the class-path root (directory or
 * jar) that holds MyShayariApp, so this shadow lists the classes of that root.
 */
@Implements(DexFile.class)
public class ClasspathDexFileShadow {

    private List<String> classNames = Collections.emptyList();

    /**
     * DexFile(String) and DexFile(File) both delegate to this package-private constructor, whose
     * real body calls the native loader. Robolectric shadows the delegated-to constructor, so this
     * is the one to replace.
     */
    @Implementation
    protected void __constructor__(
            String fileName,
            ClassLoader loader,
            @ClassName("[Ldalvik.system.DexPathList$Element;") Object elements) throws IOException {
        classNames = listAppClasses();
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames);
    }

    @Implementation
    protected void close() {
        // nothing was opened
    }

    static List<String> listAppClasses() throws IOException {
        Class<?> appClass = MyShayariApp.class;
        String resource = appClass.getName().replace('.', '/') + ".class";
        URL url = appClass.getClassLoader().getResource(resource);
        if (url == null) throw new IOException("cannot locate " + resource);
        TreeSet<String> names = new TreeSet<>();
        try {
            if ("file".equals(url.getProtocol())) {
                Path classFile = Paths.get(url.toURI());
                Path root = classFile;
                for (int i = 0; i < resource.split("/").length; i++) root = root.getParent();
                final Path base = root;
                try (Stream<Path> files = Files.walk(base)) {
                    files.map(p -> base.relativize(p).toString().replace(java.io.File.separatorChar, '/'))
                        .forEach(s -> addClassName(s, names));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                try (JarFile jar = new JarFile(Paths.get(conn.getJarFileURL().toURI()).toFile())) {
                    jar.stream().forEach(e -> addClassName(e.getName(), names));
                }
            } else {
                throw new IOException("unsupported class-path root " + url);
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return new ArrayList<>(names);
    }

    private static void addClassName(String path, TreeSet<String> names) {
        if (!path.endsWith(".class")) return;
        if (path.endsWith("module-info.class") || path.endsWith("package-info.class")) return;
        if (path.startsWith("META-INF/")) return;
        names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
    }
}
