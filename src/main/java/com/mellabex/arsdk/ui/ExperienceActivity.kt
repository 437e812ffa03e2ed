package com.mellabex.arsdk.ui

import android.content.DialogInterface
import com.mellabex.arsdk.R
import com.mellabex.arsdk.state.AppAction
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.AppStore
import com.mellabex.arsdk.state.Assertions
import com.mellabex.arsdk.state.ObjectLoadFailed
import com.mellabex.arsdk.state.ObjectLoadFailed2

/**
 * Shows an alert when the selected object could not be rendered.
 */
internal class RenderErrorHandler(activity: ExperienceActivity) : (AppStore, AppAction) -> Unit by { store: AppStore, action: AppAction ->
    Assertions.assertTrue(action is ObjectLoadFailed, "[ARSDK] Assertion failed")
    /**
     * The cast throws ClassCastException for any action other than ObjectLoadFailed, so this
     * handler must only be registered for that action.
     */
    val failure = action as ObjectLoadFailed
    /**
     * A failure with replaceExisting set shows no alert and logs nothing.
     */
    when (failure.replaceExisting) {
        false -> {
            activity.log.error("Unable to render selected object: ${failure.error.localizedMessage}")
            val unableToReadDatabase = activity.getString(R.string.oath__unable_to_render_selected_object)
            activity.showAlertDialogWithTexts(unableToReadDatabase, RenderErrorDismiss(activity))
        }
        true -> {}
    }
}

internal class RenderErrorDismiss(activity: ExperienceActivity) : () -> Unit by {
    /**
     * After the alert is dismissed, the view falls back to the first prepared model.
     */
    activity.showFirstPreparedModel()
}

/**
 * Shows an alert when the selected object could not be rendered.
 */
internal class ModelRenderErrorHandler(activity: ExperienceActivity) : (AppStore, AppAction) -> Unit by { store: AppStore, action: AppAction ->
    Assertions.assertTrue(action is ObjectLoadFailed2, "[ARSDK] Assertion failed")
    val failure = action as ObjectLoadFailed2
    /**
     * A cancelled load is not reported, so no alert appears for it.
     */
    when (failure.cancelled) {
        false -> {
            activity.log.error("Unable to render selected object: ${failure.error.localizedMessage}")
            val unableToReadDatabase = activity.getString(R.string.oath__unable_to_render_selected_object)
            activity.showAlertDialogWithTexts(unableToReadDatabase, ModelRenderErrorDismiss(activity))
        }
        true -> {}
    }
}

internal class ModelRenderErrorDismiss(activity: ExperienceActivity) : () -> Unit by {
    activity.showFirstPreparedModel()
}

internal object DataSelector : (AppState) -> Any? by { appState -> appState.shutdownRequested }

/**
 * The sessionState!! here and in the selectors below throws NullPointerException unless a session
 * state exists, so these only work while one is present.
 */
internal object RowsSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.displayOrientation }

internal object QueueSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.capturedMediaState }

internal object CounterSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.onboardingState.step }

internal object LabelSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.captureState.status }

internal object ContentSelector : (AppState) -> Any? by { appState -> appState.experienceState }

internal object GroupSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.displayState }

internal object StatusSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.cutoutSafeInset }

internal object TitleSelector : (AppState) -> Any? by { appState -> appState.overlappingFragment }

internal object HeaderSelector : (AppState) -> Any? by { appState -> appState.errorState.error }

internal object FooterSelector : (AppState) -> Any? by { appState -> appState.errorState.details }

internal class AlertClickListener(private val title: String?,
                                  private val message: String?,
                                  private val positiveAction: (() -> Unit)?,
                                  private val negativeAction: (() -> Unit)?,
                                  private val buttonLabel: String?) : DialogInterface.OnClickListener {
    val cancelable: Boolean = false

    /**
     * Every button runs positiveAction, whatever `which` is. With no positiveAction, the click
     * does nothing.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) = positiveAction?.invoke() ?: Unit
}

internal class DismissClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
    /**
     * The dialog and button index are ignored, so every button runs the same action.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action()
    }
}

internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        return
    }
}

/**
 * Invoking this calls finishActivity on the activity it was built with.
 */
internal class FinishActivityReference(activity: ExperienceActivity) : () -> Unit by activity::finishActivity
