/*
 * Forwards log calls to Timber under several alias names. d, debug and log all log at debug level;
 * i and info log at info; w and warn log at warn; both error forms log at error. The class holds
 * no state and cannot be instantiated.
 */
package app.log;

import timber.log.Timber;

/**
 * Static logging facade over Timber; messages go to whatever trees are planted.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * message is a format string that Timber fills from args.
     */
    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * The throwable goes to Timber first, so its stack trace is logged together with the message.
     */
    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
