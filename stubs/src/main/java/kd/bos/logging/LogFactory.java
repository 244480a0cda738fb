/* Stand-in of the host platform: loggers over java.util.logging. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import kd.hr.hbp.common.util.HRStringUtils;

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
                Object last = args == null || args.length == 0 ? null : args[args.length - 1];
                Throwable t = last instanceof Throwable ? (Throwable) last : null;
                String text = msg == null ? "" : HRStringUtils.format(msg, args == null ? new Object[0] : args);
                logger.log(level, text, t);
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
