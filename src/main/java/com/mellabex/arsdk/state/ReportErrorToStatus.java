package com.mellabex.arsdk.state;

/**
 * Can be scheduled to report a non-fatal error by adding it to the minor errors of the error state.
 */
public final class ReportErrorToStatus implements StateUpdate<AppState> {

    private final int messageId;

    private final Throwable cause;
    private final int severity;

    private ReportErrorToStatus(int messageId, Throwable cause) {
        this.messageId = messageId;
        this.cause = cause;
        // Every error reported through this class gets severity 5; no constructor lets the caller
        // set it.
        this.severity = 5;
    }

    /**
     * Can be scheduled to report an error.
     */
    public ReportErrorToStatus(int messageId, Throwable cause, byte marker) {
        this(messageId, cause);
    }

    @Override
    public AppState apply(AppState prevState) {
        // Errors go into the minor queue, as in DeleteMediaFiles, and the fatal queue is left as
        // it was.
        ErrorQueue errors = prevState.errorState.minorErrors.copy();
        errors.add(new SingleError(messageId, cause, severity));
        return AppState.copy(prevState, null, null, null, false, null,
                ErrorState.copy(prevState.errorState, null, errors, 1), null, null, 223);
    }

}
