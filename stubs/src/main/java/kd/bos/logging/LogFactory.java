/* Stand-in of the host platform: loggers over java.util.logging. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> cls) {
        return getLog(cls.getName());
    }

    public static Log getLog(String name) {
        final Logger logger = Logger.getLogger(name);
        return new Log() {
            private void log(Level level, String msg, Object[] args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                Throwable t = null;
                StringBuilder sb = new StringBuilder();
                int from = 0;
                for (Object a : args == null ? new Object[0] : args) {
                    int at = msg == null ? -1 : msg.indexOf("{}", from);
                    if (at < 0) {
                        if (a instanceof Throwable) {
                            t = (Throwable) a;
                        }
                        continue;
                    }
                    sb.append(msg, from, at).append(a);
                    from = at + 2;
                }
                sb.append(msg == null ? "" : msg.substring(from));
                logger.log(level, sb.toString(), t);
            }

            public void info(String msg, Object... args) {
                log(Level.INFO, msg, args);
            }

            public void warn(String msg, Object... args) {
                log(Level.WARNING, msg, args);
            }

            public void error(String msg, Object... args) {
                log(Level.SEVERE, msg, args);
            }

            public void error(String msg, Throwable t) {
                log(Level.SEVERE, msg, new Object[] {t});
            }

            public void error(Throwable t) {
                log(Level.SEVERE, String.valueOf(t), new Object[] {t});
            }
        };
    }
}
