/*
 * Static logger that sends each message to up to three places: an in-memory LoggingFIFOBuffer
 * holding the newest records, an optional log file through java.util.logging, and logcat through
 * android.util.Log. The level methods drop messages whose priority is below the static logLevel,
 * compared using android.util.Log priority constants. initialize creates the buffer, reads level
 * and size settings from resources, installs an uncaught-exception handler, and on a background
 * executor follows the "pref_DebugLogs" preference, which switches between DEBUG and the resource
 * default level. File output happens only after setFilesDir has supplied a directory and when
 * resources enable it; until initialize runs, messages skip the buffer and go only to logcat.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.util.ByteRingBuffer;
import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/** 
 * Provides a simple logging interface 
 * 
 */
public class Log {

    private static boolean fileLoggingEnabled = false;
    /**
     * Default limit in bytes, used for the buffer only when resources are missing; initialize
     * otherwise replaces it from LOG_FILE_MAX_SIZE.
     */
    private static int maxFileSize = 250000;
    private static String logFileBaseName = "com.yahoo.yapps.log";
    private static boolean appendToLog = true;
    private static File logDir = null;
    private static LoggingFIFOBuffer buffer;

    /**
     * Created lazily by writeLog under fileLock; it stays null and is retried on the next message
     * if creation fails.
     */
    private static volatile FileHandler fileHandler = null;

    private static Object fileLock = new Object();
    private static Context context;

    private static boolean includeThreadInfo = false;

    /**
     * Messages whose priority is below this value are dropped; for example, WARN lets warnings and
     * errors through but drops debug and info.
     */
    public static int logLevel = android.util.Log.WARN;

    protected static final class RecordFormatter extends Formatter {

        /**
         * Each record is written as "[threadId]date:message" plus a newline.
         */
        private SimpleDateFormat dateFormat = 
                new SimpleDateFormat("d MMM yyyy HH:mm:ss Z");

        @Override
        public String format(LogRecord record) {

            StringBuilder out = new StringBuilder(50);
            out.append('[').append(record.getThreadID()).append(']');
            out.append(dateFormat.format(new Date(record.getMillis())));
            out.append(':');
            out.append(record.getMessage());
            out.append('\n');
            return out.toString();

        }

    }

    public static void initialize(Context context) {
        // Keeps the application context, not the caller's, because this static field outlives any
        // single component.
        Log.context = context.getApplicationContext();
        logFileBaseName = Log.context.getPackageName();
        
        Resources r = Log.context.getResources();
        if (r != null) {
            // Buffer capacity and file size limit both come from the same LOG_FILE_MAX_SIZE
            // resource.
            buffer = new LoggingFIFOBuffer(r.getInteger(R.integer.LOG_FILE_MAX_SIZE));
            logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
            fileLoggingEnabled = r.getBoolean(R.bool.FILE_LOGGING_ENABLED);
            maxFileSize = r.getInteger(R.integer.LOG_FILE_MAX_SIZE);
        } else {
            buffer = new LoggingFIFOBuffer(maxFileSize);
            // Without resources, only errors are logged.
            logLevel = android.util.Log.ERROR;
        }
        SingletonExecutor.getInstance().execute(new Runnable() {
            
            @Override
            public void run() {
                // Reads preferences off the calling thread, so the level can change shortly after
                // initialize returns.
                SharedPreferences prefs = Log.context.getSharedPreferences(
                        StringUtils.getSharedPreferencesName(Log.context), Context.MODE_PRIVATE);
                if (prefs != null) {
                    prefs.registerOnSharedPreferenceChangeListener(prefsListener);
                    // The flag is stored as a String, not a boolean, and a missing value counts as
                    // false.
                    boolean debugLogs = Boolean.valueOf(prefs.getString("pref_DebugLogs",
                                Boolean.toString(false)));
                    if (debugLogs) {
                        logLevel = android.util.Log.DEBUG;
                    }
                    else { // Set to default log level
                        Resources r = Log.context.getResources();
                        if (r != null) {
                            logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
                        }
                    }
                }
            }
        });
        // Saved so the new handler can pass the crash on after logging it.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Logs regardless of logLevel so a fatal crash is always recorded.
                Log.forceErrorWithThrowable(
                        thread.getName() + "-" + thread.getId(),
                        "UNCAUGHT EXCEPTION", ex);
                previousHandler.uncaughtException(thread, ex);
            }
            
        });
        
        if (logLevel <= android.util.Log.DEBUG) {
            Log.debug("Log", "Initialize: sLogLevel=" + logLevel);
        }
    }
    
    /**
     * Kept in a static final field so it stays reachable; SharedPreferences holds registered
     * listeners only weakly.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = 
            new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
            // Applies the same rule as initialize: DEBUG when the flag is true, otherwise the
            // resource default level.
            if (StringUtils.isEmpty(key)) {
                return;
            }
            if ("pref_DebugLogs".equals(key) && sharedPreferences != null) {
                boolean debugLogs = Boolean.valueOf(sharedPreferences.
                        getString("pref_DebugLogs", Boolean.toString(false)));
                if (debugLogs) {
                    logLevel = android.util.Log.DEBUG;
                }
                else { // Set to default log level
                    Resources r = context.getResources();
                    if (r != null) {
                        logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
                    }
                }
                if (logLevel <= android.util.Log.DEBUG) {
                    Log.debug("Log", "NEW LOG LEVEL = " + logLevel);
                }
            }
        }
        
    };

    public static void setFilesDir(Context context) {
        if (context != null) {
            // Only the first directory given is used; later calls are ignored.
            if (logDir == null) {
                logDir = context.getFilesDir();
            }
        }
    }

    public static void verbose(String tag, String message) {
        if (logLevel <= android.util.Log.VERBOSE) {
            writeLog(android.util.Log.VERBOSE, tag, message);
        }
    }

    public static LoggingFIFOBuffer getLogBuffer() {
        return buffer;
    }


    public static void debug(String tag, String message) {
        if (logLevel <= android.util.Log.DEBUG) {
            writeLog(android.util.Log.DEBUG, tag, message);
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable t) {
        if (logLevel <= android.util.Log.DEBUG) {
            debug(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    public static void info(String tag, String message) {
        if (logLevel <= android.util.Log.INFO) {
            writeLog(android.util.Log.INFO, tag, message);
        }
    }

    public static void warning(String tag, String message) {
        if (logLevel <= android.util.Log.WARN) {
            writeLog(android.util.Log.WARN, tag, message);
        }
    }

    public static void warningWithThrowable(String tag, String message, Throwable t) {
        if (logLevel <= android.util.Log.WARN) {
            warning(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    public static void error(String tag, String message) {

        if (logLevel <= android.util.Log.ERROR) {
            writeLog(android.util.Log.ERROR, tag, message);
        }
    }

    public static void logThrowable(String tag, Throwable t) {
        if (logLevel <= android.util.Log.ERROR) {
            error(tag, android.util.Log.getStackTraceString(t));
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (logLevel <= android.util.Log.ERROR) {
            error(tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }

    public static void forceErrorWithThrowable(String tag, String message, Throwable t) {
        writeLog(android.util.Log.ERROR, tag, message + "\n" + android.util.Log.getStackTraceString(t));
    }

    /**
     * Bypasses the logLevel check and returns logcat's result for the message.
     */
    public static int println(int priority, String tag, String message) {
        return writeLog(priority, tag, message);
    }

    @Deprecated
    public static void debugFormat(String tag, Object... args) {
        if (logLevel <= android.util.Log.DEBUG) {
            debug(tag, formatMessage(args));
        }
    }

    @Deprecated
    public static void errorFormat(String tag, Object... args) {
        if (logLevel <= android.util.Log.ERROR) {
            error(tag, formatMessage(args));
        }
    }

    /**
     * Joins args with no separator and writes null as "null"; for example ("a", 1, null) gives
     * "a1null".
     */
    private static String formatMessage(Object args[]) {
        StringBuilder stringBuffer = new StringBuilder();
        if (includeThreadInfo) {
            stringBuffer.append(Thread.currentThread().getId()).append(',')
                    .append(Thread.currentThread().getName()).append(' ');
        }

        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                stringBuffer.append((args[i] != null) ? args[i].toString() : "null");
            }
        }

        return stringBuffer.toString();
    }

    private static int writeLog(int priority, String tag, String message) {
        // Taken into a local so the whole write uses one buffer even if initialize replaces the
        // field meanwhile.
        LoggingFIFOBuffer buffer = Log.buffer;
        if (buffer != null) {
            long timestamp = System.currentTimeMillis();
            char level = priorityToChar(priority);
            String formattedMessage = buffer.formatter.format(level, tag, message);
            byte[] timestampBytes = LoggingFIFOBuffer.toBytes(timestamp);
            // Each record is an 8-byte timestamp, the message bytes and a 0 terminator; truncating
            // to capacity minus 9 bytes lets one record always fit in an empty buffer. Example:
            // with capacity 100, a message is cut to at most 91 bytes.
            byte[] messageBytes = LoggingFIFOBuffer.getTruncatedBytes(formattedMessage, 
                    buffer.buffer.data.length - 8 - 1);
            int lengthNeeded = 8 + messageBytes.length + 1;
            synchronized(buffer) {
                // Drops whole records from the head, oldest first, until the new record fits: 8
                // timestamp bytes, then the text via discardString.
                while (buffer.buffer.remaining() < lengthNeeded) {
                    // remove the head of the buffer
                    ByteRingBuffer buffer2 = buffer.buffer;
                    if (buffer2.size < 8) {
                        throw new BufferUnderflowException();
                    }
                    buffer2.skip(8);
                    buffer2.discardString();
                }
    
                ByteRingBuffer buffer2 = buffer.buffer.put(timestampBytes)
                        .put(messageBytes);
                // After the timestamp and text there must be room for the 0 terminator, written
                // into the slot that reserve(1) reserves.
                if (buffer2.remaining() > 0) {
                    buffer2.data[buffer2.reserve(1)] = 0;
                } else {
                    throw new BufferOverflowException();
                }
            }
        }

        // The logcat text may carry thread info; the file record below uses "priority/tag:
        // message" instead.
        StringBuilder buf = new StringBuilder(20 + message.length());

        if (includeThreadInfo) {
            buf.append(Thread.currentThread().getId()).append(',')
                    .append(Thread.currentThread().getName()).append(' ');
        }

        buf.append(message);

        if (fileLoggingEnabled && (logDir != null)) {
            synchronized (fileLock) {

                if (fileHandler == null) {
                    try {
                        String fname = logDir.getAbsolutePath() + File.separatorChar
                                + logFileBaseName + ".log";
                        fileHandler = new FileHandler(fname,
                                maxFileSize, 1, appendToLog);
                        fileHandler.setLevel(Level.ALL);
                        fileHandler.setFormatter(new RecordFormatter());
                    } catch (IOException e) {
                        android.util.Log.e("Log", "Failed to create log output file", e);

                        // Delete the handler's lock file
                        StringBuilder lockFile = new StringBuilder(
                                logDir.getAbsolutePath())
                                .append(File.separatorChar)
                                .append(logFileBaseName)
                                .append(".log.lck");

                        File lf = new File(lockFile.toString());
                        lf.delete();
                        fileHandler = null;
                    }
                }

                if (fileHandler != null) {
                    fileHandler.publish(new LogRecord(Level.ALL, 
                            priorityToChar(priority) + "/" + tag + ": " + message));
                    // Flushes after every record so the file is current if the process dies.
                    fileHandler.flush();
                }
            }
        }

        String s = buf.toString();

        switch (priority) {
            case android.util.Log.VERBOSE:
                return android.util.Log.v(tag, s);
            case android.util.Log.DEBUG:
                return android.util.Log.d(tag, s);
            case android.util.Log.INFO:
                return android.util.Log.i(tag, s);
            case android.util.Log.WARN:
                return android.util.Log.w(tag, s);
            case android.util.Log.ERROR:
                return android.util.Log.e(tag, s);
            // Any other priority goes through the generic println.
            default:
                return android.util.Log.println(priority, tag, s);
        }
    }

    private static char priorityToChar(int priority) {
        switch (priority) {
            case android.util.Log.VERBOSE:
                return 'V';
            case android.util.Log.DEBUG:
                return 'D';
            case android.util.Log.INFO:
                return 'I';
            case android.util.Log.WARN:
                return 'W';
            case android.util.Log.ERROR:
                return 'E';
            default:
                // Any priority outside VERBOSE to ERROR, such as ASSERT, is shown as 'N'.
                return 'N';
        }
    }

}
