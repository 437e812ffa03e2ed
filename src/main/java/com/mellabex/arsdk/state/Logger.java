/*
 * Prints tagged, levelled messages to standard output and derives child loggers whose tags nest
 * the parent's. When a handler is given, each log call also posts a task to it that checks the
 * sink field on the handler's thread.
 */
package com.mellabex.arsdk.state;

import android.os.Handler;

import com.mellabex.arsdk.core.LogLevel;
import com.mellabex.arsdk.logging.Sink;

import java.util.ArrayList;
import java.util.List;

public final class Logger  {
    /**
     * Package-visible and not set by the constructor; child loggers made by forTag do not inherit
     * it.
     */
    Sink sink;
    private final String tag;
    private final Handler handler;
    /**
     * Children are only added, never removed, so each forTag call keeps one more logger reachable
     * for as long as this logger lives.
     */
    private final List<Logger> children;

    public Logger(String tag, Handler handler) {
        this.tag = tag;
        this.handler = handler;
        this.children = new ArrayList<>();
    }

    public static final String tagOf(Logger logger) {
        return logger.tag;
    }

    public final void error(Throwable throwable) {
        LogLevel logLevel = LogLevel.ERROR;
        String message = throwable.getMessage();

        // A throwable without a message logs the word unknown; its type and stack trace are not
        // included.
        if (message == null) {
            message = "unknown";
        }

        log(logLevel, message);
    }

    /**
     * A logger for one class: its tag follows this logger's, and it is kept among the children.
     */
    public final Logger forTag(String tag) {
        // Example: a parent tagged Ar asked for Scene gives the tag Ar][Scene, which log prints as
        // [Ar][Scene] followed by the bracketed level label.
        Logger child = new Logger(this.tag + "][" + tag, this.handler);
        children.add(child);
        return child;
    }

    public final void error(String message) {
        log(LogLevel.ERROR, message);
    }

    public final void info(String message) {
        log(LogLevel.INFO, message);
    }

    public final void warn(String message) {
        log(LogLevel.WARNING, message);
    }

    private final void log(LogLevel level, String message) {
        // The line is the bracketed tag, then the bracketed level label, then a tab and the
        // message.
        final String msgOut = "[" + this.tag + "][" + level.label + "]\t" + message;
        System.out.println(msgOut);

        Handler handler = this.handler;
        if (handler != null) {
            // The task runs later on the handler's thread and reads sink there, so a sink assigned
            // between the log call and the run is seen.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (sink != null) {
                        Logger.tagOf(Logger.this);
                    }
                }
            });
        }
    }
}
