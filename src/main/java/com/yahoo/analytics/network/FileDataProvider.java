/*
 * Keeps the event files for one process on local disk. The first refresh picks the directory,
 * creates it and starts a FileEventObserver on it. After that, each file closed after writing
 * there comes back through onCount, which hands a FileEvent to every registered listener on the
 * executor. repoPath stays null in a single-process app, meaning the context's private files
 * directory, and is set to a per-process subdirectory otherwise. deleteFile, listFiles,
 * ReadJsonTask and WriteJsonTask all resolve names against repoPath, so calls made before the
 * first refresh finishes use the private files directory.
 */
package com.yahoo.analytics.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.FileEvent;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.executor.BaseExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * Handles all the access to local disk storage.
 */
public final class FileDataProvider extends BaseTransferManager implements Listeners.CountListener {
    /**
     * Becomes true once the observer is running, so later refresh calls skip the directory setup
     * and only run their callback.
     */
    private boolean initialized = false;
    /**
     * Null means the context's private files directory. It is package-private so that ReadJsonTask
     * and WriteJsonTask resolve file names against the same location.
     */
    String repoPath = null;
    public static FilenameFilter fileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Only names ending in .YI13N pass, so listFiles leaves out other files in the same
            // directory, such as the sampling file when both live in the private files directory.
            if (!name.endsWith(".YI13N"))
                return false;
            return true;
        };
    };

    /**
     * Shared by all instances; it supplies a new sampling value whenever none is stored or the
     * stored one cannot be used.
     */
    private static Random random = new Random();
    /**
     * Kept in a field because an Android FileObserver that is garbage collected stops delivering
     * events.
     */
    private FileEventObserver observer;

    public FileDataProvider(final String eventName, final BaseExecutor executor, final Properties config, final Context context) {
        super(eventName, executor, config, context);
    }

    // Start FileEventObserver in the TransferManager's thread.
    @Override
    protected void refresh(final Callbacks.CompleteCallback callback) {
        // Setup runs on the executor rather than the caller's thread, and the callback fires after
        // it, including when setup was already done earlier.
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    // If we already initialized, don't go through all this hassle of going through the paths.
                    String processName = getProcessName();
                    String packageName = getAppPackageName(context);
                    // For example, package "com.example.app" running in process
                    // "com.example.app:sync" gets the directory filesDir/com.example.app:sync. If
                    // either name is empty, repoPath stays null.
                    if (!StringUtils.isEmpty(processName) && !StringUtils.isEmpty(packageName) && !processName.equals(packageName)) {
                        DebugLog.debug("VNodeDataProvider", "processName and packageName doesn't match. Must be a multi-process application");
                        repoPath = context.getFilesDir().getAbsolutePath() + File.separator + processName;
                    }
                    File fileRepo = repoPath == null ? context.getFilesDir() : new File(repoPath);
                    // Creates the per-process subdirectory on first use; the private files
                    // directory is normally already present.
                    if (!fileRepo.exists())
                        fileRepo.mkdirs();
                    DebugLog.debug("VNodeDataProvider", "File repo created" + fileRepo.getAbsolutePath());
                    // FileObserver watches only this directory, not its subdirectories. Any file
                    // closed after writing here, whatever its name, reaches onCount.
                    observer = new FileEventObserver(fileRepo.getAbsolutePath(), FileDataProvider.this);
                    observer.startWatching();
                    // Set only after watching has started, so a failure above leaves setup to be
                    // retried on the next refresh.
                    initialized = true;
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    @Override
    public void onCount(final String path, final int event) {
        // Android delivers FileObserver events on its own thread, so the listener loop below is
        // moved onto the executor.
        DebugLog.debug("VNodeDataProvider", "Notification from YI13NFileObserver got");
        // Captured so that listeners receive this provider as the source of the event.
        final FileDataProvider provider = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                FileEvent fileEvent = new FileEvent(path, event);
                for (Listeners.EventListener listener : listeners)
                    listener.onEvent(provider, fileEvent);
            }
        });
    }

    protected boolean deleteFile(final String fileName) {
        // A one-element array lets the anonymous Runnable hand back a value, since it can only
        // capture final locals; the method relies on runAndWait having run the block before it
        // returns.
        final boolean[] result = new boolean[1];
        runAndWait(new Runnable() {
            @Override
            public void run() {
                // Uses the same location rule as listFiles and the JSON tasks, so a name returned
                // by listFiles can be passed here.
                if (repoPath == null)
                    result[0] = context.deleteFile(fileName);
                else
                    result[0] = (new File(repoPath, fileName)).delete();
            }
        });
        return result[0];
    }

    /**
     * Reads the file on this provider; the callback gets its JSON, or null on failure.
     */
    void readJson(final String fileName, final Callbacks.JsonCallback callback) {
        // The callback runs on whichever thread executes the task, and it receives null when the
        // file is missing or is not valid JSON.
        submit(new ReadJsonTask(this, fileName, callback));
    }

    public List<String> listFiles() {
        final List<String> files = new ArrayList<String>();
        runAndWait(new Runnable() {
            @Override
            public void run() {
                // File.list returns null when the directory is missing or unreadable; that case
                // yields an empty list.
                String[] array = repoPath == null ? context.getFilesDir().list(fileFilter) : (new File(repoPath)).list(fileFilter);
                if (array != null) {
                    for (String file : array) {
                        files.add(file);
                    }
                }
            }
        });
        return files;
    }

    protected int getSamplingRate() {
        final int[] result = new int[1];
        runAndWait(new Runnable() {
            @Override
            public void run() {
                // readFile returns "" for a missing file, so the first call ever takes the branch
                // that generates a value.
                String intStr = readFile("sampling");
                if (StringUtils.isEmpty(intStr)) {
                    // Haven't generated
                    final int randomValue = random.nextInt(100);
                    final String nextValue = Integer.toString(randomValue);
                    // The write is queued and not awaited, so the value is returned before it is
                    // on disk; a later call may still see an empty file and generate again.
                    runAsync(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The value is always stored in the context's private files
                                // directory, even when repoPath is set, so every process of the
                                // app reads the same file.
                                FileOutputStream outputStream = context.openFileOutput("sampling", Context.MODE_PRIVATE);
                                try {
                                    outputStream.write(nextValue.getBytes("UTF-8"));
                                }
                                finally {
                                    outputStream.close();
                                }
                            } catch (FileNotFoundException e) {
                                DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. File not found : ", e);
                            } catch (IOException e) {
                                DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. IO Error : ", e);
                            } catch (Exception e) {
                                DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file", e);
                            }
                        }
                    });
                    result[0] = randomValue;
                }
                else {
                    try {
                        int prevSamplingRate = Integer.parseInt(intStr);
                        // For example, a stored "42" is returned as 42, while "150" or "-3" is
                        // replaced by a fresh value that is also written back.
                        if (prevSamplingRate >= 0 && prevSamplingRate <= 100) {
                            result[0] = prevSamplingRate;
                        } else {
                            final int newSamplingRate = random.nextInt(100);
                            final String nextValue = Integer.toString(newSamplingRate);
                            runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FileOutputStream outputStream = context.openFileOutput("sampling", Context.MODE_PRIVATE);
                                        try {
                                            outputStream.write(nextValue.getBytes("UTF-8"));
                                        }
                                        finally {
                                            outputStream.close();
                                        }
                                    } catch (FileNotFoundException e) {
                                        DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. File not found : ", e);
                                    } catch (IOException e) {
                                        DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. IO Error : ", e);
                                    } catch (Exception e) {
                                        DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file", e);
                                    }
                                }
                            });
                            result[0] = newSamplingRate;
                        }
                    }
                    catch (Exception e) {
                        // Reached when parseInt rejects the text, for example "4x", or "42\n"
                        // because parseInt does not trim; a fresh value replaces it.
                        final int randomValue = random.nextInt(100);
                        final String nextValue = Integer.toString(randomValue);
                        runAsync(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileOutputStream outputStream = context.openFileOutput("sampling", Context.MODE_PRIVATE);
                                    try {
                                        outputStream.write(nextValue.getBytes("UTF-8"));
                                    }
                                    finally {
                                        outputStream.close();
                                    }
                                } catch (FileNotFoundException e) {
                                    DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. File not found : ", e);
                                } catch (IOException e) {
                                    DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file. IO Error : ", e);
                                } catch (Exception e) {
                                    DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to write value to file", e);
                                }
                            }
                        });
                        result[0] = randomValue;
                    }
                }
            }
        });
        return result[0];
    }

    // private functions will run in the thread that calls them.
    private String readFile(String name) {
        String result = "";
        try {
            // Always opens from the private files directory, never from repoPath.
            FileInputStream fis = context.openFileInput(name);

            byte[] buffer;
            try {
                // Reads as many bytes as available() reports, in a single read call.
                buffer = new byte[fis.available()];
                fis.read(buffer, 0, buffer.length);
            }
            finally {
                fis.close();
            }

            // Converts byte array to string.
            result = new String(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            // A missing file is the normal first-run case, so it is logged only when console
            // logging is on.
            if (Yi13nImpl.consoleLogging)
                Log.d("VNodeDataProvider", "Error happened when we try to get value from file. File not found : ", e);
        } catch (IOException e) {
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to get value from file. IO Error : ", e);
        } catch (Exception e) {
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to get value from file", e);
        }
        return result;
    }

    private static String getProcessName() {
        StringBuilder processName = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by a NUL byte; ISO-8859-1 maps
            // each byte to exactly one char.
            BufferedReader cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int intChar;
            try {
                processName = new StringBuilder();
                // read() returns 0 at the NUL terminator and -1 at end of stream; either ends the
                // loop. For example, the bytes "com.example.app:sync\0" give
                // "com.example.app:sync".
                while ((intChar = cmdlineReader.read()) > 0) {
                    processName.appendCodePoint(intChar);
                }
            }
            finally {
                cmdlineReader.close();
            }
        }
        catch (Exception e) {
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to getProcessName : ", e);
        }
        // Null only when opening the file failed before the builder was created; the empty result
        // keeps repoPath null in refresh.
        if (processName == null)
            return "";
        return processName.toString();
    }

    private static String getAppPackageName(Context context) {
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            // Looks up this app's own package. Any failure yields "", which also keeps repoPath
            // null in refresh.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.packageName;
        }
        catch (Exception e) {
            DebugLog.errorWithError("VNodeDataProvider", "Error happened when we try to get app name : ", e);
        }
        return result;
    }
}
