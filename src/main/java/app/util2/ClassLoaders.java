/*
 * Loads classes by name through an optional static ClassLoader. When none is set it falls back to
 * Class.forName with the default loader.
 */
package app.util2;

public class ClassLoaders {


    public static ClassLoader classLoader;



    public static ClassLoader getClassLoader() {

        return classLoader;
    }


    public static boolean isClassPresent(String className) {

        try {
            if (classLoader == null)
                Class.forName(className);
            else
                Class.forName(className, true, classLoader);

            return true;
        } catch (Throwable ignored) {

        }

        return false;
    }


    public static Class loadClass(String className) throws ClassNotFoundException {

        if (classLoader == null)
            return Class.forName(className);
        else
            return Class.forName(className, true, classLoader);
    }


    public static void setClassLoader(ClassLoader loader) {

        classLoader = loader;
    }
}
