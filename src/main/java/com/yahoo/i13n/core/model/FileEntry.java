/*
 * Holds one event file's name, note and upload state, with public counters of upload and remove
 * attempts that callers bump; nothing here limits or resets them.
 */
package com.yahoo.i13n.core.model;

/**
 * Upload state of one event file on disk.
 */
public final class FileEntry {
    public enum State {
        Waiting,
        InProgress,
        Done,
        Error,
        Remove
    }

    public final String fileName;
    public final String note;
    public State state;
    public int uploadAttempts = 0;
    public int removeAttempts = 0;

    public FileEntry(String fileName, String note, State state) {
        this.fileName = fileName;
        this.note = note;
        this.state = state;
    }

    public void incrementRemoveAttempts() {
        removeAttempts++;
    }
}
