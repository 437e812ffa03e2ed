/*
 * Runs memory management and asset loading for AR objects by registering side effects on the
 * shared app-state store. A RetrieveRequest may purge memory, then dispatch a model load, a
 * loading mark and texture loads. Each load waits on a future held in the session's per-object
 * assets, then dispatches a success or failure action. The first successful load before the
 * prefetch flag is set triggers EnableFlagState, which re-requests every object of the current
 * mode. PurgeMemory, also dispatched on shutdown, forces a garbage collection. All registrations
 * are folded into one subscription.
 */
package com.mellabex.arsdk.state

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class RenderableCacheController(serviceLocator: ServiceLocator) {

    /**
     * The delegate runs getValue on every access, so the store is looked up in the service locator
     * each time rather than cached.
     */
    private val appStateStore: Store<AppState> by object : ReadOnlyProperty<Any?, Store<AppState>> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> =
                serviceLocator.services[Store::class.java] as Store<AppState>
    }
    private val systemInfo: TimingPolicy by object : ReadOnlyProperty<Any?, TimingPolicy> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): TimingPolicy =
                serviceLocator.services[TimingPolicy::class.java] as TimingPolicy
    }

    /**
     * Unlike the two delegated properties, the logger is looked up once, at construction.
     */
    private val logger = serviceLocator.services[Logger::class.java] as Logger

    /**
     * Property initializers run before the init block, so this subscription exists before init
     * combines the side effects into it.
     */
    private var subscription = appStateStore.subscribe({ it.experienceState }, ::handleExperienceStateChanged)

    init {
        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, storeAction ->
            Assertions.Companion.check(storeAction is RetrieveRequest, "[ARSDK] Assertion failed")
            val action = storeAction as RetrieveRequest
            logMemory("Retrieve")

            // The requested object plus every object already in the scene; a purge keeps these.
            // Throws if there is no session state.
            val currentlyLoadedObjects = listOf(action.objectEntity).plus(store.state.sessionState!!.run {
                sceneObjects.map { it.objectEntity }
            })

            // Before caching anything new, clear cache if scene is not allowed to place objects
            if (!store.state.sessionState!!.currentExperience.allowPlacement) {
                store.dispatch(PurgeMemory(retain = currentlyLoadedObjects))
            }

            // These three values are read once per request, so every check below uses the same
            // snapshot.
            val minDuration = systemInfo.minDuration
            val interval = systemInfo.interval
            val maxDuration = systemInfo.maxDuration

            // Purge cache when replacing and memory is short or the system says not to cache
            if (maxDuration >= minDuration &&
                    action.replaceExisting &&
                    (systemInfo.isEnabled || 1.0 - interval.toDouble() / maxDuration > 0.75 || interval < 64 * 1024 * 1024)) {
                // Purges only when replacing and maxDuration is at least minDuration. Example:
                // interval 100 MiB with maxDuration 512 MiB gives 1 − 100/512 ≈ 0.80 > 0.75, so it
                // purges. Interval 200 MiB gives ≈ 0.61, so it purges only if isEnabled is set or
                // interval is under 64 MiB.
                store.dispatch(PurgeMemory(retain = currentlyLoadedObjects))
            }

            val objectEntity = action.objectEntity

            // Null when the session or this object's asset entry is missing. The branches below
            // then treat the model and textures as not yet loaded.
            val assets = store.state.sessionState?.objectEntityAssets?.firstOrNull {
                it.objectEntity.uid == objectEntity.uid
            }

            when {
                // If model asset is fetched and the model isn't errored out or is being replaced, load it into a renderable
                objectEntity.modelAsset?.cacheState is CacheState.Fetched &&
                        (assets?.modelRenderable?.isCompletedExceptionally != true || action.replaceExisting) -> {
                    // Purge first when replacing a model that failed to load
                    if (action.replaceExisting && assets != null) {
                        if ((assets.modelRenderable?.isCompletedExceptionally == true)) {
                            store.dispatch(PurgeMemory(retain = currentlyLoadedObjects))
                        }
                    }
                    // A null renderable also reaches this branch, because null is not true. If
                    // neither branch matches, nothing is dispatched for the model: for example,
                    // the model asset is not fetched yet, or its load failed and this is not a
                    // replace.
                    store.dispatch(RenderableStateReducer(objectEntity, action.reload))
                }
                // No model asset and no renderable yet
                objectEntity.modelAsset == null && assets?.modelRenderable == null -> {
                    store.dispatch(MarkObjectLoading(objectEntity))
                }
            }

            objectEntity.textures.forEachIndexed { index, texture ->
                if (texture.cacheState is CacheState.Fetched) {
                    // The index assumes the asset texture list lines up with
                    // objectEntity.textures.
                    val assetTexture = assets?.textures?.get(index)
                    // Load textures that haven't loaded successfully yet
                    if (assetTexture == null || !(assetTexture.isDone && !assetTexture.isCompletedExceptionally)) {
                        // Fires when there is no future yet, or the future is still pending or has
                        // failed, so a pending texture is dispatched again.
                        store.dispatch(TextureStateReducer(objectEntity, index, action.reload))
                    }
                }
            }
        }, RetrieveRequest::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, storeAction ->
            Assertions.Companion.check(storeAction is RenderableStateReducer, "[ARSDK] Assertion failed")
            val action = storeAction as RenderableStateReducer
            // Requires that an asset entry for this object exists by the time this side effect
            // runs.
            val assets = store.state.sessionState!!.objectEntityAssets.firstOrNull {
                it.objectEntity.uid == action.objectEntity.uid
            }
            Assertions.Companion.check(assets != null, "[ARSDK] Assertion failed")
            assets?.modelRenderable
                    ?.thenApply {
                        // A null renderable result dispatches nothing.
                        if (it != null) {
                            logMemory("Retrieved")
                            store.dispatch(ObjectLoaded(action.objectEntity, it))
                        }
                    }
                    ?.exceptionally {
                        // exceptionally catches a failed load and also any exception thrown in the
                        // thenApply step above.
                        store.dispatch(ObjectLoadFailed(action.objectEntity, it, action.reload))
                    }
        }, RenderableStateReducer::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, action ->
            Assertions.Companion.check(action is ObjectLoaded, "[ARSDK] Assertion failed")
            // Only the first load before the prefetch flag is set triggers EnableFlagState; how
            // the flag gets set is not shown here.
            if (!store.state.sessionState!!.objectEntityAssetsPrefetchPerformed) {
                store.dispatch(EnableFlagState())
            }
        }, ObjectLoaded::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, storeAction ->
            Assertions.Companion.check(storeAction is TextureStateReducer, "[ARSDK] Assertion failed")
            val action = storeAction as TextureStateReducer
            val assets = store.state.sessionState!!.objectEntityAssets.firstOrNull {
                it.objectEntity.uid == action.objectEntity.uid
            }

            // No asset entry or no future at this index means nothing is dispatched.
            assets?.textures?.get(action.textureIndex)
                    ?.thenApply {
                        if (it != null) {
                            logMemory("Retrieved")
                            store.dispatch(SetObjectTexture(action.objectEntity, action.textureIndex, it))
                        }
                    }
                    ?.exceptionally { throwable ->
                        store.dispatch(TextureLoadFailed(action.objectEntity, action.textureIndex, throwable, action.forceReload))
                    }
        }, TextureStateReducer::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, action ->
            Assertions.Companion.check(action is SetObjectTexture, "[ARSDK] Assertion failed")
            if (!store.state.sessionState!!.objectEntityAssetsPrefetchPerformed) {
                store.dispatch(EnableFlagState())
            }
        }, SetObjectTexture::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, action ->
            Assertions.Companion.check(action is EnableFlagState, "[ARSDK] Assertion failed")
            // A null session or experience passes this check, but currentModeObjects is then null,
            // so nothing is dispatched.
            if (store.state.sessionState?.currentExperience?.allowPlacement != false) {
                store.state.sessionState?.currentModeObjects?.forEach { objectEntity ->
                    store.dispatch(RetrieveRequest(objectEntity, true, false))
                }
            }
        }, EnableFlagState::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ _, action ->
            Assertions.Companion.check(action is PurgeMemory, "[ARSDK] Assertion failed")
            logMemory("Purge-pre")
            // Asks the JVM for a collection between the two memory logs, so their difference shows
            // the effect of the purge.
            Runtime.getRuntime().gc()
            logMemory("Purge-post")
        }, PurgeMemory::class))

        subscription = subscription.combinedWith(appStateStore.addSideEffect({ store, action ->
            Assertions.Companion.check(action is ShutdownRequest, "[ARSDK] Assertion failed")
            // Dispatches a PurgeMemory with no explicit retain argument.
            store.dispatch(PurgeMemory())
        }, ShutdownRequest::class))
    }

    fun requestRetrieval(objectEntity: ArObject) {
        // Uses the RetrieveRequest constructor defaults; the prefetch path in the EnableFlagState
        // side effect passes explicit flags instead.
        appStateStore.dispatch(RetrieveRequest(objectEntity))
    }

    private fun handleExperienceStateChanged(experienceState: ExperienceState) {
        // Only the ShuttingDown state triggers a purge; every other experience state is ignored.
        if (experienceState == ExperienceState.ShuttingDown) {
            appStateStore.dispatch(PurgeMemory())
        }
    }

    private fun logMemory(type: String) {
        // Logging is skipped until the SDK holder is initialized; the three values are read fresh
        // for each log line.
        if (!ArSdkHolder.isInitialized()) return

        logger.info("[MEMORY] $type: ${systemInfo.interval} free of ${systemInfo.maxDuration} of ${systemInfo.minDuration}")
    }

    companion object
}
