/*
 * Resolves loader implementations once with java.util.ServiceLoader, when the class is first used.
 */
package teltero.cobblesafari.platform;

import java.util.ServiceLoader;

/** The loader's implementations, found through META-INF/services. */
public final class Services {
    public static final PlatformHelper PLATFORM = load(PlatformHelper.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        // Takes the first provider found; with none, class initialisation fails with this
        // IllegalStateException as the cause.
        return ServiceLoader.load(type).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
    }
}
