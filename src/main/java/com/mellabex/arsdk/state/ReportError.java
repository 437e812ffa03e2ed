package com.mellabex.arsdk.state;

/**
 * Adds an error to the fatal errors of the error state.
 */
public class ReportError implements StateUpdate<AppState> {

    private final int messageId;

    private final Throwable cause;
    private final int severity;

    private ReportError(int messageId, Throwable cause) {
        this.messageId = messageId;
        this.cause = cause;
        // Every error reported through this class gets severity 5; no constructor lets the caller
        // set it.
        this.severity = 5;
    }

    /**
     * Can be scheduled to report an error.
     */
    public ReportError(int messageId, Throwable cause, byte marker) {
        this(messageId, cause);
    }

    @Override
    public AppState apply(AppState prevState) {
        // Errors go into the fatal queue; CoreMaterialsLoadFailed builds on the state returned
        // here.
        ErrorQueue errors = prevState.errorState.fatalErrors.copy();
        errors.add(new SingleError(messageId, cause, severity));
        return AppState.copy(prevState, null, null, null, false, null,
                ErrorState.copy(prevState.errorState, errors, null, 2), null, null, 223);
    }
}
