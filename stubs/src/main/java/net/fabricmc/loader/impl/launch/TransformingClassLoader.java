// Stand-in for Fabric Loader's Knot class loader: child-first for game, mod and test classes, each run through Mixin.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
        "com.llamalad7.", "org.objectweb.asm.", "org.junit.", "org.opentest4j.", "org.slf4j.", "com.google.",
        "kotlin.", "org.joml.", "org.lwjgl.", "org.apiguardian.", "org.apache.maven.", "net.fabricmc.loader.impl."};
    // Classes Mixin generates (e.g. the Args subclasses of @ModifyArgs) are defined here too.
    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";

    IMixinTransformer transformer;

    TransformingClassLoader(ClassLoader parent) {
        super("standin", parent);
    }

    static boolean parentFirst(String name) {
        if (name.startsWith(SYNTHETIC)) return false;
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = parentFirst(name) ? getParent().loadClass(name) : findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = classBytes(name);
        if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }

    /** The untransformed bytes of a class on the class path, or null. */
    byte[] classBytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
