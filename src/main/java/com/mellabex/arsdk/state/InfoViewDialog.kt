/*
 * Shows one AR object's label, title, description and optional preview image in a dimmed dialog,
 * plus a call-to-action button when the object or its experience has a link. Tapping the button
 * dispatches an OpenLinkAction to the app state store and closes the dialog. The store is never
 * held. The delegate fetches it from the service locator each time the click handler reads it.
 */
package com.mellabex.arsdk.state

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mellabex.arsdk.R
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class InfoViewDialog(
    context: Context,
    serviceLocator: ServiceLocator,
    private val experienceEntity: Experience,
    private val objectEntity: ArObject
) : Dialog(context, R.style.Oath__InfoViewDialogStyle) {
    /**
     * The store is looked up on every access, and the cast throws if no Store is registered.
     */
    private val appStateStore: Store<AppState> by AppStateDelegate(serviceLocator)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.info_view_dialog)

        // Dims the screen behind the dialog to half strength. The window is null-checked, so no
        // dim is set if there is no window.
        window?.setDimAmount(0.5f)

        findViewById<TextView>(R.id.item_info_dialog_title)!!.text = objectEntity.label
        findViewById<TextView>(R.id.item_info_dialog_subtitle)!!.text = objectEntity.title
        findViewById<TextView>(R.id.item_info_dialog_description)!!.text = objectEntity.description
        // Clips the preview's drawing to the view's outline, so a loaded image follows the shape
        // of the view's background.
        findViewById<ImageView>(R.id.item_info_dialog_preview)!!.clipToOutline = true

        // A preview is loaded only when the icon exists and has a cached file. Otherwise the image
        // view keeps whatever the layout gives it.
        objectEntity.icon?.cachedFile?.let {
            MediaUtils.loadLogo(context, it, findViewById<ImageView>(R.id.item_info_dialog_preview)!!)
        }

        // The object's own link takes precedence over the experience-wide one.
        (objectEntity.subtitle ?: experienceEntity.subtitle)?.let { link ->
            findViewById<Button>(R.id.item_info_dialog_cta_button)!!.apply {
                // The label always comes from the experience, even when the link comes from the
                // object.
                text = experienceEntity.ctaText
                setOnClickListener {
                    appStateStore.dispatch(
                        OpenLinkAction(
                            link,
                            objectEntity
                        )
                    )

                    // Dismissing after the dispatch means each tap sends at most one action from
                    // this dialog.
                    dismiss()
                }
                visibility = View.VISIBLE
            }
        } ?: kotlin.run {
            // Neither the object nor the experience supplies a link, so the button is removed from
            // the layout.
            findViewById<Button>(R.id.item_info_dialog_cta_button)!!.visibility = View.GONE
        }
    }

    /**
     * Resolves the store anew on every read instead of caching it.
     */
    private class AppStateDelegate(
        private val serviceLocator: ServiceLocator
    ) : ReadOnlyProperty<Any?, Store<AppState>> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> =
            serviceLocator.services[Store::class.java] as Store<AppState>
    }
}
