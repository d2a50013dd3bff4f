/*
 * Creates instances of a given class through its public (File, ZipFile, DexFile) constructor.
 */
package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.ZipFile;

class ReflectiveDexFactory implements DexInstantiator {
    private final Constructor<?> constructor;

    ReflectiveDexFactory(Class<?> cl) throws SecurityException, NoSuchMethodException {
        // Fails at construction with NoSuchMethodException if no public constructor with these
        // three parameter types exists.
        this.constructor = cl.getConstructor(new Class<?>[] {
                File.class, ZipFile.class, DexFile.class
        });
        constructor.setAccessible(true);
    }

    @Override
    public Object createInstance(File dexFile, DexFile dex) throws IllegalArgumentException,
            InstantiationException, IllegalAccessException, InvocationTargetException, IOException {
        // Opens a new ZipFile on the dex file for every call, passing it together with the file
        // and DexFile.
        return constructor.newInstance(new Object[] {
                dexFile, new ZipFile(dexFile), dex
        });
    }
}
