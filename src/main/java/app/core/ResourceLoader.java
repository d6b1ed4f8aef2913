package app.core;

import java.net.URL;

// Looks resources up through the class loader of a known class, or
// through the system class loader when that class could not be loaded.

public final class ResourceLoader {
    private static ClassLoader loader = null;

    static {
        try {
            loader = Class.forName(unscramble("")).getClassLoader();
        } catch (ClassNotFoundException e) {
            System.err.println(unscramble(""));
        }
    }

    // There's no point in creating instances of this class.
    private ResourceLoader() {
    }

    public static URL findResource(String label) {
        if (loader != null) {
            return loader.getResource(label);
        } else {
            return ClassLoader.getSystemResource(label);
        }
    }

    // No-frills obfuscation helper
    private static String unscramble(String arg) {
        char ac[] = arg.toCharArray();
        for (int i = 0, _len = ac.length; i < _len; i++) {
            char c = ac[i];
            int i1;
            switch (i % 5) {
            case 0:
                i1 = 116;
                break;

            case 1:
                i1 = 109;
                break;

            case 2:
                i1 = 120;
                break;

            case 3:
                i1 = 38;
                break;

            default:
                i1 = 123;
                break;
            }
            ac[i] = (char) (c ^ i1);
        }

        return new String(ac);
    }
}
