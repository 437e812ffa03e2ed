/*
 * Tracks log files by name in fileEntries, each with a state, and runs passes that decide which
 * files to upload and which to delete. Uploads are started by telling listeners the file name and
 * its attempt count. Upload results from an Uploader and new-file events from a FileDataProvider
 * come back through onEvent. onEvent handles them as tasks on this manager's executor and updates
 * the states and the inFlight count before starting a new pass. InitRunnable must fill fileEntries
 * and fileOrder before any pass runs.
 */
package com.yahoo.analytics.network;

import android.content.Context;

import com.yahoo.analytics.event.EventData;
import com.yahoo.i13n.core.model.FileEntry;
import com.yahoo.analytics.event.FileEvent;
import com.yahoo.analytics.event.Listeners;
import com.yahoo.analytics.event.LogConfig;
import com.yahoo.analytics.event.NamedCount;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.analytics.event.UploadResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.util.time.TimeConstants;

import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.List;
import java.util.Set;

/**
 * Transfer manager which acts as a helper class to do file management of
 * of YI13N logs.
 * The callbacks from the provider and uploader will finally be terminated
 * here.
 */
public final class TransferManager extends BaseTransferManager implements Listeners.EventListener {


    protected FileDataProvider dataProvider;
    protected HashMap<String, FileEntry> fileEntries;
    protected ReachabilityDataProvider connectionManager;
    protected LogConfig activeUploader;
    /**
     * Counts files handed to listeners for upload whose result has not come back yet. It rises in
     * processFiles and falls in onEvent.
     */
    protected int inFlight = 0;
    /**
     * Caps inFlight: once 10 uploads are pending, further waiting files in a pass are not
     * uploaded.
     */
    protected int maxConcurrent = 10;
    /**
     * Set by InitRunnable after its one-time setup.
     */
    boolean initialized = false;
    /**
     * Soft limit on tracked files; beyond it, processFiles starts deleting old waiting files.
     */
    protected int maxFileCount;
    protected int initialFileCount;
    /**
     * Set by InitRunnable; it orders file names by the creation time in their prefix.
     */
    protected Comparator fileOrder;

    public TransferManager(final String name, BaseExecutor handler, Properties properties,
                           final Context context, final FileDataProvider dataProvider,
                           ReachabilityDataProvider connectionManager) {
        super(name, handler, properties, context);
        this.dataProvider = dataProvider;
        this.connectionManager = connectionManager;
        //Read the property for maxFileCount. If not read sets some default value such as 1500.
        try {
            if(properties.containsKey("YI13NConfigOptionMaxFileCount")) {
                maxFileCount = Integer.parseInt(properties.get("YI13NConfigOptionMaxFileCount").toString());
            }
        } catch(Exception ex) {
            DebugLog.error("TransferManager", "Max file count value not passed in correctly");
        }

        // This also replaces zero or negative values from the property, for example -5 becomes
        // 1500.
        if (maxFileCount <= 0 ) {
            maxFileCount = 1500;
        }
    }

    /**
     * Bootstraps the cache dictionary.
     */
    final void loadFilesFromDisk() {
        DebugLog.debug("TransferManager","Syncing from disk to in-memory dictionary");
        List<String> fileNames = dataProvider.listFiles();
        // Each listed name becomes a Waiting entry. A name listed twice just replaces its earlier
        // entry.
        for (String name : fileNames) {
            fileEntries.put(name, new FileEntry(name,"TEST!!!!!",FileEntry.State.Waiting));
            DebugLog.debug("TransferManager","File added to the dictionary "+name);
        }
    }


    /**
     * Processes the files based on their state. Waiting files are uploaded up to the
     * concurrency limit, and files are removed when the file count exceeds its limit.
     */
    protected final void processFiles() {
        try {
            DebugLog.debug("TransferManager","Process files has been called");
            // With no tracked files there is nothing to order or check, so the pass ends early.
            if (fileEntries.isEmpty()) return;
            Set<String> fileNames = fileEntries.keySet();
            PriorityQueue<String> uploaderQueue = new PriorityQueue<String>(fileEntries.size(), this.fileOrder);

            // The names are copied into a separate queue, so entries can be dropped from the map
            // during the loop without disturbing the iteration.
            for (String name : fileNames) {
                uploaderQueue.offer(name);
            }

            int diskFullPotentialNum = 0;
            //DiskFullPotentialNum loosely implies the number of files that might be deleted
            if ((this.fileEntries.size() - this.maxFileCount) > 0) {
                // Worked example: 1600 entries with maxFileCount 1500 give 100 + 375 = 475. Each
                // upload or deletion in this pass uses one of these, so old waiting files up to
                // that number are dealt with.
                diskFullPotentialNum = (this.fileEntries.size() - this.maxFileCount) + (this.maxFileCount/4);
            }
            if (diskFullPotentialNum > 0) {
                DebugLog.debug("TransferManager","GOING TO DELETE FILES. POTENTIAL NUM :"+String.valueOf(diskFullPotentialNum));
            }

            boolean connectionChecked = false;

            while (!uploaderQueue.isEmpty()) {
                String name = uploaderQueue.poll();
                FileEntry entry = fileEntries.get(name);
                DebugLog.debug("TransferManager","In the Loop file :"+entry.fileName + entry.state);
                switch (entry.state) {
                    case Waiting:
                        if(inFlight < maxConcurrent){
                            // The connection state is refreshed and read once per pass, at the
                            // first waiting file under the concurrency cap. Later files reuse that
                            // LogConfig.
                            if (!connectionChecked) {
                                connectionManager.initializeAsync();
                                activeUploader = (LogConfig)connectionManager.getCurrentData();
                                connectionChecked = true;
                            }
                            // When the cap is reached or there is no connection, control falls
                            // through to the disk-full check. That check can delete the waiting
                            // file.
                            if (activeUploader.connected) {
                                uploadFile(name);
                                inFlight++;
                                entry.state = FileEntry.State.InProgress;
                                diskFullPotentialNum--;
                                // A file that is being uploaded is not deleted
                                break;
                            }
                            else {
                                DebugLog.debug("TransferManager","No connection at this time, we would just skip the upload");
                            }
                        }
                        // Files are polled oldest first, so deletion for disk space reaches the
                        // oldest waiting files first.
                        if (diskFullPotentialNum > 0) {
                            // CASE For DISK FULL
                            entry.state = FileEntry.State.Remove;
                            DebugLog.debug("TransferManager","DISK FULL. Need to delete file " + entry.fileName);
                            retryOrRemove(entry);
                            diskFullPotentialNum--;

                            com.yahoo.i13n.EventData log = new com.yahoo.i13n.EventData();
                            log.put("fileName",entry.fileName);
                            Yi13nImpl.getInstance().recordEvent("DISK FULL. Need to delete file", log);
                        }
                        break;
                    // Files awaiting an upload result are left alone.
                    case InProgress:
                        break;
                    // Error entries are only logged. No further upload or delete is tried for
                    // them.
                    case Error:
                        DebugLog.error("TransferManager","Encountered a file with error state : " + entry.fileName);
                        com.yahoo.i13n.EventData log = new com.yahoo.i13n.EventData();
                        log.put("fileName",entry.fileName);
                        break;
                    // A finished file is marked Remove first. If the delete fails, the entry stays
                    // as Remove and later passes retry it through the case below.
                    case Done:
                        entry.state = FileEntry.State.Remove;
                        retryOrRemove(entry);
                        break;
                    case Remove:
                        retryOrRemove(entry);
                        break;
                }
            }
        }
        catch(Exception ex) {
            // Any exception ends the pass. Names still in the queue wait for the next pass.
            DebugLog.errorWithError("TransferManager","Process files encountered some issues", ex);
        }
    }

    /**
     * Deletes the file of the entry and drops the entry, counting failed delete attempts.
     * @param entry the entry whose file is deleted
     */
    private void retryOrRemove(FileEntry entry){
        // Worked example: the deletes fail on three calls, taking removeAttempts from 0 to 3. The
        // fourth call then gives up as described below. A successful delete drops the entry, so
        // that name no longer shows up in later passes.
        if(entry.removeAttempts < 3) {
            boolean deleted = dataProvider.deleteFile(entry.fileName);
            if (deleted) {
                fileEntries.remove(entry.fileName);
            } else {
                entry.incrementRemoveAttempts();
            }
        }
        else {
            // CASE for removing stale files. If state = "Remove" at this level, it implies that it has
            // not been deleted for 3 tries successively. Then mark the entry as Error.
            entry.state = FileEntry.State.Error;
        }
    }

    /**
     * Triggers the upload of the file by notifying the listeners.
     * @param fname name of the file to upload
     */
    private void uploadFile(String fname){
        DebugLog.debug("TransferManager","File will be uploaded" + String.valueOf(fname));
        // Listeners are told directly on the current thread, not through a submitted task. They
        // get the name and the upload attempts so far. The caller then marks the entry InProgress.
        final FileEntry entry = fileEntries.get(fname);
        NamedCount iCount = new NamedCount(fname,entry.uploadAttempts);
        for(Listeners.EventListener listener: listeners){
            listener.onEvent(this,iCount);
        }
    }

    //This will be used to take action on the different notifications from the uploader and fileDataProvider components.
    @Override
    public final void onEvent(final BaseTransferManager source, final EventData data) {
        // The handling runs as a task on this manager's executor, so the map and inFlight are only
        // changed from its tasks.
        submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (source instanceof Uploader) {
                        DebugLog.debug("TransferManager","Received notification from uploader");
                        UploadResult u = (UploadResult) data;
                        FileEntry entry = fileEntries.get(u.fileName);

                        // On success, the counter is decremented and a new pass starts here. The
                        // return skips the decrement further down, so each result lowers inFlight
                        // only once.
                        if (u.statusCode == 200) {
                            entry.state = FileEntry.State.Done;
                            inFlight--;
                            processFiles();
                            return;
                        } else {
                            // Failed results put the file back to Waiting for attempts 0 to 5. The
                            // result that arrives with uploadAttempts already at 6 marks it Error.
                            if (entry.uploadAttempts < 6) {
                                entry.state = FileEntry.State.Waiting;
                                entry.uploadAttempts++;
                            } else {
                                entry.state = FileEntry.State.Error;
                                com.yahoo.i13n.EventData log = new com.yahoo.i13n.EventData();
                                String fileNameString = StringUtils.isEmpty(entry.fileName) ? "" : entry.fileName;
                                log.put("fileName", fileNameString);
                                Yi13nImpl.getInstance().recordEvent("6 times of uploading all failed", log);
                            }
                        }

                        // For status -1, a file created more than two days before now is marked
                        // Remove instead, whatever was set above. If the name holds no creation
                        // time, the age is 0, so the file is kept.
                        if (u.statusCode == -1) {
                            long currTime = System.currentTimeMillis();
                            long createTime = currTime;
                            // File names start with their creation time in milliseconds
                            try {
                                createTime = Long.parseLong(entry.fileName.substring(0, entry.fileName.indexOf(".YI13N")));
                            } catch (Exception ex) {
                                // keep the current time when the name holds no creation time
                            }
                            long oldAndBad = 2 * TimeConstants.dayMillis;
                            if ((currTime - createTime) > oldAndBad) {
                                entry.state = FileEntry.State.Remove;
                                com.yahoo.i13n.EventData log = new com.yahoo.i13n.EventData();
                                String fileNameString = StringUtils.isEmpty(entry.fileName) ? "" : entry.fileName;
                                log.put("fileName", fileNameString);
                                Yi13nImpl.getInstance().recordEvent("old and bad", log);
                            }
                        }
                        // No pass starts on a failed result. Files set back to Waiting are picked
                        // up by the next pass that some other event triggers.
                        inFlight--;
                    } else if (source instanceof FileDataProvider) {
                        DebugLog.debug("TransferManager","Received notification from vnode data provider");
                        FileEvent event = (FileEvent) data;
                        String fileName = event.path;
                        // Only names ending in ".YI13N" are tracked. An event for a name already
                        // in the map replaces its entry with a fresh Waiting one.
                        if (fileName.endsWith(".YI13N")) {
                            fileEntries.put(fileName, new FileEntry(fileName,"TEST!!!!!",FileEntry.State.Waiting));
                            DebugLog.debug("TransferManager","File has been added to the dictionary with waiting state : "+event.path);
                        }
                        // A pass runs even when the event's file was not added, so existing
                        // entries still advance.
                        processFiles();
                    } else {
                        DebugLog.error("TransferManager","Unknown notification received");
                    }
                } catch (Exception e) {
                    // A failure such as a result for an untracked file, whose entry is null, is
                    // logged here. The task ends without changing inFlight.
                    DebugLog.errorWithError("TransferManager","Exception happened when handling callback", e);
                }
            }
        });
    }

}
