/*
 * Stand-in for the spatial library's logger (oracle.spatial.util.Logger), which can't be had here.
 * A message is printed to standard error when its level is at or above the global level:
 * 9 fatal, 7 error, 5 warn, 4 info, 3 debug, 0 finest.
 */
package oracle.spatial.util;

public class Logger {
    private static int globalLevel = 7;

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void setGlobalLevel(int level) {
        globalLevel = level;
    }

    public void error(Object message) {
        log(7, "ERROR", message);
    }

    public void info(String message) {
        log(4, "INFO", message);
    }

    public void debug(String message) {
        log(3, "DEBUG", message);
    }

    private void log(int level, String levelName, Object message) {
        if (level < globalLevel) {
            return;
        }
        System.err.println("[" + levelName + "] " + name + ": " + message);
        if (message instanceof Throwable) {
            ((Throwable) message).printStackTrace();
        }
    }
}
