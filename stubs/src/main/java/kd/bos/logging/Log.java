/* Stand-in of the host platform: a logger ("{}" in messages are filled by the arguments). */
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void error(String msg, Object... args);

    void error(String msg, Throwable t);

    void error(Throwable t);
}
