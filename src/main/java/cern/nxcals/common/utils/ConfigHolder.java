/*
 * Gives static access to one Typesafe Config, with helpers that fall back to a default when a path
 * is missing. The nested Holder class loads the config only when getConfig first runs. Class
 * initialization in the JVM makes that load happen once, even across threads.
 */
package cern.nxcals.common.utils;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

/**
 * Holds the application configuration from ConfigFactory.load(), loaded on first use.
 */
public final class ConfigHolder {

    private ConfigHolder() {
    }

    public static Config getConfig() {
        return Holder.CONFIG;
    }

    /**
     * Returns the plain value at the path, or the default when the path is absent.
     */
    public static Object getProperty(String path, Object defaultValue) {
        return getConfig().hasPath(path) ? getConfig().getAnyRef(path) : defaultValue;
    }

    public static int getInt(String path, int defaultValue) {
        // Only a missing path gives the default; a present value that is not a number still makes
        // getInt throw.
        return getConfig().hasPath(path) ? getConfig().getInt(path) : defaultValue;
    }

    /**
     * Returns the config block at the path, or an empty config when the path is absent.
     */
    public static Config getConfigIfPresent(String path) {
        return getConfig().hasPath(path) ? getConfig().getConfig(path) : ConfigFactory.empty();
    }

    private static class Holder {
        private static final Config CONFIG = ConfigFactory.load();
    }
}
