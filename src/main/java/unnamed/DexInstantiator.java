package unnamed;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the element of a class path for a dex file.
 */
interface DexInstantiator {

    /**
     * Reflection and IO failures go to the caller unchanged.
     */
    Object createInstance(File dexFile, DexFile dex) throws IllegalArgumentException,
            InstantiationException, IllegalAccessException, InvocationTargetException, IOException;
}
