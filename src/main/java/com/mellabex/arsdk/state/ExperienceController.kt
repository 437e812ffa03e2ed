/*
 * Runs action chains on placed AR objects in response to store subscriptions and a tap side
 * effect, by starting, queueing and finishing ActionChainRunner instances. Placement, creation,
 * tap, proximity and state-update triggers all reach transitionAction or startAction. startAction
 * dispatches store actions, starts animations, positional sounds and shader or opacity modifiers,
 * and arms a PausableTimer. onActionFinished, resolveAction and dequeueAction then choose what
 * runs next. Per-object maps keyed by BillboardNode hold the active runner, a queue of at most two
 * pending runners, trigger and object states, opacity animators and original materials. Original
 * materials must be captured during GhostSliding before the object appears in sceneObjects.
 */
package com.mellabex.arsdk.state

import android.animation.ValueAnimator
import android.os.Looper
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import java.io.IOException
import kotlin.math.min
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Runs the action chains of the objects in the current experience.
 * It manages:
 * 1. Playing the experience's ambient audio and the objects' sounds
 * 2. Running animations and material effects on 3D objects
 * 3. Dispatching actions (such as sounds or animations) when objects are placed, created, tapped,
 *      approached or when trigger states change
 * 4. Pausing and resuming sounds, animations and timers with the experience, display and capture states
 */
internal class ExperienceController private constructor(serviceLocator: ServiceLocator,
                                    private val animationManager: AnimatorRegistry,
                                    private val audioManager: PositionalAudioPlayer,
                                    private val scene: Scene,
                                    private val handler: MainThreadScheduler
) : SceneListener.Dismissible {
    /**
     * Builds the scheduler from the main Looper. Every deferred start and every PausableTimer in
     * this class goes through that scheduler.
     */
    constructor(serviceLocator: ServiceLocator,
                animationManager: AnimatorRegistry,
                audioManager: PositionalAudioPlayer,
                scene: Scene) : this(serviceLocator, animationManager, audioManager, scene, HandlerScheduler(Looper.getMainLooper()))

    // Services are looked up on every access
    @Suppress("UNCHECKED_CAST")
    private val appStateStore: Store<AppState> by object : ReadOnlyProperty<Any?, Store<AppState>> {
        // Each read goes back to serviceLocator.services, so the map is consulted on every access.
        // The cast checks only that the service is a Store, because the AppState type argument is
        // erased at runtime. A missing entry makes the non-null cast throw.
        override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> =
            serviceLocator.services[Store::class.java] as Store<AppState>
    }
    /**
     * Read only in startAction, when a PlayPauseShader "create" or an IsHidden modifier runs.
     * MaterialLibrary therefore only has to be registered by the time such a modifier executes.
     */
    private val materialLoader: MaterialLibrary by object : ReadOnlyProperty<Any?, MaterialLibrary> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): MaterialLibrary =
            serviceLocator.services[MaterialLibrary::class.java] as MaterialLibrary
    }
    /**
     * Attached to the scene in init and mapped to the experience uid in nodeNames. It is a plain
     * Node, so the BillboardNode-only loops over nodeNames in onDismiss and deactivateObject skip
     * it.
     */
    private val rootNode = Node()
    
    // Scene nodes handled by this controller, with their names
    private val nodeNames = LinkedHashMap<Node, String>()
    // The current actions being run on each object node
    private val activeActions = LinkedHashMap<BillboardNode, ActionChainRunner>()
    // A queue of actions waiting to be run on the object node
    private val actionQueues = LinkedHashMap<BillboardNode, MutableList<ActionChainRunner>>()
    // Opacity and visibility state of each object, keyed by node name
    private val objectStates = LinkedHashMap<BillboardNode, MutableMap<String, ObjectState>>()
    // Animatiors used to fade in objects. When objects are changing opacity, the previous animator
    // needs to be cancelled. We keep a reference to it to cancel it when needed
    private val opacityAnimators = LinkedHashMap<BillboardNode, MutableMap<String, ValueAnimator>>()
    // Original materials of objects, restored when a hidden submesh is shown again
    private val originalMaterials = LinkedHashMap<BillboardNode, MutableList<Material>>()
    // Play pause shader states
    private val playPauseStates = mutableListOf<ObjectEvent>()
    /**
     * Length of the play/stop icon morph in milliseconds. onDismiss divides elapsed time by it to
     * get a 0..1 value, e.g. 150 ms after a play event gives 0.5.
     */
    private val playPauseDurationMs = 300
    /**
     * Null until handleCurrentExperienceChanged runs in init. While it is null, every sound lookup
     * through it is skipped.
     */
    private var currentExperience: Experience? = null
    // Object-level trigger states, per object
    var triggerStates = LinkedHashMap<BillboardNode, MutableMap<String, TriggerState>>()
    // Experience-level trigger states
    var experienceTriggerStates = LinkedHashMap<String, TriggerState>()
    // Proximity actions already fired for each object
    private val proximityEnterActions = LinkedHashMap<BillboardNode, MutableList<ActionRule>>()
    private val proximityExitActions = LinkedHashMap<BillboardNode, MutableList<ActionRule>>()
    /**
     * One handle holding every store subscription and the tap side effect, built up with
     * combinedWith in init.
     */
    private var subscriptions: Subscription

    /**
     * The subscriptions are registered first. The handlers are then called once by hand with the
     * current state, and playback is paused or resumed to match. Scene objects are replayed before
     * the experience is set, so currentExperience is still null during that replay and no
     * per-object target sound starts from it.
     */
    init {
        rootNode.setParent(scene)
        // Observe for state change events to decide what to do
        subscriptions = appStateStore.subscribeChanges({ it.sessionState!!.sceneObjects }, this::handleSceneObjectsChanged)
        subscriptions = subscriptions.combinedWith(appStateStore.subscribe({
            it.sessionState!!.currentExperience
        }, this::handleCurrentExperienceChanged))
        // subscribeSignal handlers take no arguments. Experience and display changes therefore
        // both just re-run updatePlayback, which reads the current state itself.
        subscriptions = subscriptions.combinedWith(appStateStore.subscribeSignal({
            it.experienceState
        }, this::handleExperienceStateChanged))
        subscriptions = subscriptions.combinedWith(appStateStore.subscribe({
            it.sessionState!!.capturedMediaState
        }, this::handleCaptureResultChanged))
        subscriptions = subscriptions.combinedWith(appStateStore.subscribeChanges({
            it.sessionState!!.nodeManagerState
        }, this::handlePlacementStateChanged))
        subscriptions = subscriptions.combinedWith(appStateStore.subscribeSignal({
            it.sessionState!!.displayState
        }, this::handleDisplayStateChanged))
        // Registered for ObjectTapped only, so the cast after the assertion matches the filter.
        // Each tap passes the tapped object and its hit nodes to handleTapNodes.
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ store, action ->
            Assertions.Companion.check(action is ObjectTapped, "[ARSDK] Assertion failed")
            val objectTapped = action as ObjectTapped
            handleTapNodes(objectTapped.objectNode, objectTapped.tappedNodes)
        }, ObjectTapped::class))
        // Replaying from an empty list treats every object already in the scene as newly added.
        // That setup expects originalMaterials to exist for each object.
        handleSceneObjectsChanged(emptyList(), appStateStore.state.sessionState!!.sceneObjects)
        handleCurrentExperienceChanged(appStateStore.state.sessionState!!.currentExperience)
        updatePlayback()
    }
    
    /**
     * Playback runs only when the display is not PreviewMode and the experience is Running; any
     * other combination pauses. The true flag also pauses or resumes every animation in the
     * registry, not just audio and action timers.
     */
    private fun updatePlayback() {
        if ((appStateStore.state.sessionState!!.displayState == DisplayState.PreviewMode) || appStateStore.state.experienceState != ExperienceState.Running) {
            pause(true)
        } else {
            resume(true)
        }
    }

    private fun handleExperienceStateChanged() {
        updatePlayback()
    }

    private fun handleDisplayStateChanged() {
        updatePlayback()
    }

    /**
     * A video capture pauses audio and action timers but leaves animations running. A photo
     * capture changes nothing. Going back to NoCapture re-applies the experience and display rules
     * through updatePlayback rather than resuming unconditionally.
     */
    private fun handleCaptureResultChanged(capturedMediaState: CaptureResult) {
        when (capturedMediaState) {
            is CaptureResult.VideoCapture -> pause(false)
            is CaptureResult.PhotoCapture -> {}
            is CaptureResult.NoCapture -> updatePlayback()
        }
    }
    
    /**
     * Diffs the two lists with contains. Objects only in newObjects are set up, objects only in
     * oldObjects are torn down, and objects in both lists are left untouched.
     */
    private fun handleSceneObjectsChanged(oldObjects: List<BillboardNode>, newObjects: List<BillboardNode>) {
        // Check if added objects
        for (nodeManagerState in newObjects) {
            if (!oldObjects.contains(nodeManagerState)) {
                // A queue may already exist from the GhostSliding phase, where a CREATION chain
                // can have used it; it is kept rather than replaced.
                if (actionQueues[nodeManagerState] == null) {
                    actionQueues[nodeManagerState] = mutableListOf()
                }
                // Placement relies on the materials captured in handlePlacementStateChanged. The
                // IsHidden restore in startAction reads them by submesh index.
                Assertions.Companion.check(originalMaterials[nodeManagerState] != null, "[ARSDK] Assertion failed")
                // The object's own sound, found by targetName, plays positionally with no target
                // node and no completion callback.
                if (nodeManagerState.objectEntity.targetName != null) {
                    currentExperience?.findSound(nodeManagerState.objectEntity.targetName)?.let {
                        audioManager.playPositional(nodeManagerState, it, null, null)
                    }
                }
                // Registering the node here puts it in reach of the proximity pass in onDismiss
                // and of the experience-state fan-out in deactivateObject.
                nodeNames[nodeManagerState] = nodeManagerState.objectEntity.uid
                
                // A PLACEMENT-triggered chain runs at once with the renderable container as
                // target. Without one, the object's idle chain starts through activateObject.
                val action = ActionQueriesKt.getTriggeredAction(this, nodeManagerState, TriggerType.PLACEMENT)
                action?.let {
                    startAction(
                        ActionChainRunner(
                            nodeManagerState,
                            nodeManagerState.renderableContainer,
                            action
                        )
                    )
                } ?: activateObject(nodeManagerState)
            }
        }
        // Check if removed objects
        for (nodeManagerState in oldObjects) {
            if (!newObjects.contains(nodeManagerState)) {
                originalMaterials.remove(nodeManagerState)
                // Runs while the runner is still in activeActions, so the removed object's current
                // step still settles its modifiers and still propagates its experience states to
                // the other objects.
                deactivateObject(nodeManagerState)
                // The object's ambient player is stopped only if it is playing. The whole sound
                // entry for the node is dropped either way.
                val audioContainer = audioManager.playersByNode[nodeManagerState]
                audioContainer?.let {
                    // Kill ambient audio
                    val ambientPlayer = it.ambientPlayer
                    if (ambientPlayer != null && ambientPlayer.player.isPlaying) {
                        ambientPlayer.player.stop()
                    }
                    audioManager.playersByNode.remove(nodeManagerState)
                }
                nodeNames.remove(nodeManagerState)
                objectStates.remove(nodeManagerState)
                opacityAnimators.remove(nodeManagerState)
                triggerStates.remove(nodeManagerState)
            }
        }
    }
    
    // Sets the current experience, starts its ambient audio and resets the experience trigger states
    private fun handleCurrentExperienceChanged(experience: Experience) {
        currentExperience = experience
        nodeNames[rootNode] = experience.uid
        // thumbnailUrl serves as the sound id of the ambient track. If it is null or matches no
        // sound, the media player is not touched, so audio from a previous experience keeps
        // playing.
        experience.thumbnailUrl?.let { ambientSound ->
            val soundtrackEntity = experience.findSound(ambientSound)
            soundtrackEntity?.let {
                val asset = it.asset.cachedFile
                if (asset == null) {
                    audioManager.logger.info("tryPlayAmbientAudio asset.file missing from SoundtrackEntity")
                } else {
                    // The sound's scale becomes the volume for both stereo channels, and its
                    // visible flag decides whether the track loops.
                    audioManager.volume = it.scale.toFloat()
                    try {
                        // Stop any on-going experience audio
                        audioManager.mediaPlayer.stop()
                        audioManager.mediaPlayer.reset()
                        audioManager.mediaPlayer.setDataSource(asset.path)
                        audioManager.mediaPlayer.setVolume(audioManager.volume, audioManager.volume)
                        audioManager.mediaPlayer.isLooping = it.visible
                        audioManager.mediaPlayer.prepare()
                        audioManager.mediaPlayer.start()
                        audioManager.autoPlay = true
                    } catch (ise: IOException) {
                        // On an IOException the track is logged and skipped, and autoPlay keeps
                        // its earlier value.
                        audioManager.logger.info("tryPlayAmbientAudio failed ${ise.message}")
                    }
                }
            }
        }
        // Cleared on every experience change, so states triggered in a previous experience never
        // carry over.
        experienceTriggerStates.clear()
        // Experience-level trigger states start untriggered
        experience.actionManagerStates.filter { it.type == TargetType.Experience }.forEach {
            experienceTriggerStates[it.uid] = TriggerState()
        }
    }
    
    /**
     * Starts the idle chain without recall, at the runner's current step. With no idle chain the
     * object stays without an active runner.
     */
    private fun activateObject(nodeManagerState: BillboardNode) {
        val chain = ActionQueriesKt.getIdleActionChain(this, nodeManagerState)
        if (chain != null) {
            startAction(
                ActionChainRunner(
                    nodeManagerState,
                    nodeManagerState.renderableContainer,
                    chain
                ), false
            )
        }
    }
    
    /**
     * Called for every other object after one object's step sets experience states. An empty list
     * can match no rule, so the method returns at once. Example: object A sets state S; object B
     * has a STATE_UPDATE rule with a condition on S whose conditions now hold, so B switches to
     * that rule or advances it if it is waiting on it.
     */
    private fun onExperienceStatesChanged(objectNode: BillboardNode, experienceStates: List<String>) {
        // Find a state-update action that depends on one of the changed states and whose conditions are met
        val actionRunner = activeActions[objectNode]
        val action = objectNode.objectEntity.actionChains.
            filter { it.triggeredBy.contains(TriggerType.STATE_UPDATE) }.
            // Keep the first
            firstOrNull { rule ->
                rule.stateConditions.any { conditions ->
                    conditions.any { condition ->
                        experienceStates.contains(condition.uid)
                    }
                } &&
                ActionQueriesKt.areStateConditionsMet(this, objectNode, rule.stateConditions)
            } ?: return
        // None active action, start it right away or replace the current action
        if (actionRunner == null || !actionRunner.active || actionRunner.actionChain != action) {
            // Unlike the tap and proximity paths, the target node here is the object node itself.
            transitionAction(actionRunner, ActionChainRunner(objectNode, objectNode, action))
        } else {
            // Advance the waiting chain
            startAction(actionRunner, true)
        }
    }
    
    /**
     * Same chain: nothing happens while it still runs; once finished it advances if it has a next
     * step, otherwise it is resolved and newRunner is dropped. Different chain: newRunner starts
     * on the next post only if the old one finished and nothing was queued; otherwise it is
     * queued. No old runner: newRunner starts on the next post.
     */
    private fun transitionAction(oldRunner: ActionChainRunner?, newRunner: ActionChainRunner) {
        when {
            oldRunner != null -> when {
                oldRunner.actionChain == newRunner.actionChain -> {
                    when {
                        // Same chain: leave the current action alone
                        !oldRunner.finished -> {
                            return
                        }
                        // A non-null nextAction means the finished chain still has steps, and
                        // startAction with recall moves its index forward.
                        oldRunner.nextAction() != null -> {
                            // Advance the chain on the UI thread
                            handler.post {
                                startAction(oldRunner, true)
                            }
                        }
                        else -> {
                            resolveAction(oldRunner)
                        }
                    }
                }
                // resolveAction is evaluated for its side effects too. If the old runner has a
                // nextChain, that chain is queued and started at once, resolveAction returns
                // false, and newRunner waits in the queue behind it.
                resolveAction(oldRunner) -> {
                    // Start the new action on the next frame
                    handler.post {
                        startAction(newRunner)
                    }
                }
                else -> {
                    enqueueAction(newRunner)
                }
            }
            // No action running: start the new one
            else -> handler.post {
                startAction(newRunner)
            }
        }
    }
    
    // Finish an action and start the next if any
    private fun resolveAction(oldRunner: ActionChainRunner): Boolean {
        // An unfinished runner is left alone and reports false, so the caller queues its new
        // runner instead.
        if (!oldRunner.finished) {
            return false
        }
        // The follow-up chain is marked chained so that enqueueAction keeps it ahead of later
        // replacements.
        val nextAction = oldRunner.nextChain
        nextAction?.let { nextChain ->
            val nextRunner = ActionChainRunner(oldRunner.objectNode, oldRunner.targetNode, nextChain)
            nextRunner.chained = true
            enqueueAction(nextRunner)
        }
        // Settles the finished step's modifiers and set-states before any queued runner starts.
        deactivateObject(oldRunner.objectNode)
        // True only when the queue was empty, meaning the caller may start its own runner. False
        // means a queued runner, possibly the nextChain just added, has been posted to start.
        return !dequeueAction(oldRunner.objectNode)
    }
    
    // Queues an action, replacing the pending one unless it is a chained action
    private fun enqueueAction(actionRunner: ActionChainRunner) {
        // The queue is created on placement or on entering GhostSliding; the !! throws for an
        // object that went through neither.
        val actionQueue = actionQueues[actionRunner.objectNode]!!
        // The queue holds at most two runners: a chained one followed by the latest request, or
        // just the latest. Example: [C] plus R1 gives [C, R1]; adding R2 then gives [C, R2]. A
        // non-chained [R1] plus R2 gives [R2].
        when {
            actionQueue.size == 1 -> {
                if (actionQueue[0].chained) {
                    // Keep the chained action and queue this one after it
                    actionQueue.add(actionRunner)
                } else {
                    // Replace
                    actionQueue[0] = actionRunner
                }
            }
            actionQueue.isEmpty() -> {
                actionQueue.add(actionRunner)
            }
            else -> {
                // Never enqueue more than two, the second one is never chained
                Assertions.Companion.check(actionQueue.size == 2, "[ARSDK] Assertion failed")
                Assertions.Companion.check(!actionQueue[1].chained, "[ARSDK] Assertion failed")
                actionQueue[1] = actionRunner
            }
        }
    }

    // Starts the first queued action of the object on the next frame
    private fun dequeueAction(objectNode: BillboardNode): Boolean {
        // The runner is removed from the queue now but starts only when the posted task runs. A
        // second dequeue before then takes the following entry.
        val actionQueue = actionQueues[objectNode]!!
        if (actionQueue.isNotEmpty()) {
            val nextRunner = actionQueue.first()
            handler.post {
                startAction(nextRunner)
            }
            actionQueue.removeAt(0)
            return true
        }
        return false
    }
    
    /**
     * Each call updates proximity triggers, audio volume and play-shader uniforms. The uniforms
     * are computed from System.currentTimeMillis, so their animation speed does not depend on how
     * often this is called.
     */
    override fun onDismiss() {
        val nodesIterator = nodeNames.entries.iterator()
        // The nodes label lets a matching enter rule skip the rest of this object, including its
        // exit rules.
        nodes@ while (nodesIterator.hasNext()) {
            val node = nodesIterator.next()
            if (node.key !is BillboardNode) {
                continue
            }
            val objectNode = node.key as BillboardNode
            val actionRunner = activeActions[objectNode]
            // Proximity actions already fired for this object
            val enterActions = proximityEnterActions.getOrPut(objectNode, { mutableListOf() })
            val exitActions = proximityExitActions.getOrPut(objectNode, { mutableListOf() })
            // Allow them to fire again once the camera is back on the other side of their distance
            enterActions.removeAll { it.proximityDistance(objectNode) >= it.delay }
            // Mirror of the enter case: an exit rule fired at distance 3 is forgotten once the
            // camera comes back below 2.
            exitActions.removeAll { it.proximityDistance(objectNode) < it.delay }

            for (enterAction in ActionQueriesKt.getTriggeredActions(this, objectNode, TriggerType.PROXIMITY_ENTER)) {
                if (!enterActions.contains(enterAction) && enterAction.proximityDistance(objectNode) < enterAction.delay) {
                    // active marks a runner parked on a disabled step (see onActionFinished). An
                    // approach for the same chain acts as the trigger that advances it instead of
                    // restarting the chain.
                    if (actionRunner != null && actionRunner.active && actionRunner.actionChain == enterAction) {
                        enterActions.add(actionRunner.actionChain)
                        // Advance the waiting chain
                        startAction(actionRunner, true)
                        continue@nodes
                    } else {
                        // actionRunner was read before the loop, so each matching enter rule
                        // passes the same old runner to transitionAction, which may start, advance
                        // or queue the new runner.
                        val nextAction = ActionChainRunner(objectNode, objectNode.renderableContainer, enterAction)
                        enterActions.add(enterAction)
                        transitionAction(actionRunner, nextAction)
                    }
                }
            }
            for (exitAction in ActionQueriesKt.getTriggeredActions(this, objectNode, TriggerType.PROXIMITY_EXIT)) {
                if (!exitActions.contains(exitAction) && exitAction.proximityDistance(objectNode) >= exitAction.delay) {
                    if (actionRunner != null && actionRunner.active && actionRunner.actionChain == exitAction) {
                        exitActions.add(actionRunner.actionChain)
                        // Advance the waiting chain
                        startAction(actionRunner, true)
                        // break leaves only the exit loop; the outer loop continues with the next
                        // node.
                        break
                    } else {
                        val nextAction = ActionChainRunner(objectNode, objectNode.renderableContainer, exitAction)
                        exitActions.add(exitAction)
                        transitionAction(actionRunner, nextAction)
                    }
                }
            }
        }
        // Update the audio for the camera position
        val cameraPos = scene.camera.worldPosition
        audioManager.updateVolume(cameraPos)

        // Only the first PlayPauseShader modifier of each active step counts, and only when its
        // label is "play". progress is position divided by duration of the target node's player,
        // e.g. 3000 ms into a 12000 ms sound gives 0.25.
        val playPause = activeActions.entries.iterator()
        while (playPause.hasNext()) {
            val activeAction = playPause.next()
            val actionModifier = activeAction.value.currentAction.modifiers.filter { it.property == NodeProperty.PlayPauseShader }
            if (actionModifier.isNotEmpty() && actionModifier[0].label == "play") {
                var progress = 0.0f
                val objectNode = activeAction.value.objectNode
                val targetNode = activeAction.value.targetNode
                // getOrPut inserts an empty ArObjectSounds if the object had none. A missing
                // target player then reaches the assertion, and progress stays 0.
                val player = audioManager.playersByNode.getOrPut(objectNode, { PositionalAudioPlayer.ArObjectSounds() }).nodePlayers[targetNode]
                if (player != null) {
                    progress = player.player.currentPosition.toFloat() / player.player.duration
                } else {
                    Assertions.Companion.check(false, "[ARSDK] Assertion failed")
                }
                // startAction added this event for the same object and submesh. Its timestamp
                // drives the icon morph from 0 to 1 over playPauseDurationMs.
                val event = playPauseStates.firstOrNull { it.arObjectNode == activeAction.key && it.submeshName == actionModifier[0].nodeName }
                Assertions.Companion.check(event != null, "[ARSDK] Assertion failed")
                // Example: 450 ms after the play event, min(1, 450 / 300) gives 1, so the morph is
                // complete.
                val playStopMorph = min(1.0f, (System.currentTimeMillis() - event!!.timestamp).toFloat() / playPauseDurationMs)
                val renderable = activeAction.key.renderableContainer.renderable!!
                for (subIndex in 0 until renderable.submeshCount) {
                    if (renderable.getSubmeshName(subIndex) == actionModifier[0].nodeName) {
                        renderable.getMaterial(subIndex)?.setFloat("progress",progress)
                        renderable.getMaterial(subIndex)?.setFloat("playStopMorph",playStopMorph)
                        renderable.getMaterial(subIndex)?.setFloat("progressBarAlpha", 1.0f)
                    }
                }
                // Saving the last progress lets the fade-out below start from where playback
                // stopped.
                event.progress = progress
            }
        }
        // applyTriggerAction writes the stop time into tag when a play step ends, and only tagged
        // events are animated here.
        val playPauseCleanup = playPauseStates.iterator()
        while(playPauseCleanup.hasNext()) {
            val objectEvent = playPauseCleanup.next()
            if (objectEvent.tag != null) {
                val now = System.currentTimeMillis()
                // Example: stopped at progress 0.6, 150 ms later the morph is 1 − 150/300 = 0.5,
                // progress is 0.6 − 150/500 = 0.3 and alpha is 1. At 300 ms the morph and progress
                // are both 0, so the event is removed.
                val diff = (now - objectEvent.tag!!).toFloat()
                val playStopMorph = Math.max(0.0f, 1.0f - diff / playPauseDurationMs)
                var playPauseProgress =  Math.max(0.0f, objectEvent.progress - diff / 500.0f)
                // Progress of 0.98 or more counts as complete. The bar then stays full and fades
                // with the morph, and the event is removed once alpha reaches 0 at 300 ms.
                val alpha = if (objectEvent.progress >= 0.98) {
                    // Completed playback keeps a full progress bar and fades it out
                    playPauseProgress = 1.0f
                    playStopMorph
                } else {
                    1.0f
                }
                val renderable = objectEvent.arObjectNode.renderableContainer.renderable!!
                for (subIndex in 0 until renderable.submeshCount) {
                    if (renderable.getSubmeshName(subIndex) == objectEvent.submeshName) {
                        renderable.getMaterial(subIndex)?.setFloat("progress", playPauseProgress)
                        renderable.getMaterial(subIndex)?.setFloat("playStopMorph",playStopMorph)
                        renderable.getMaterial(subIndex)?.setFloat("progressBarAlpha", alpha)
                    }
                }
                // Cleanup
                if ((playPauseProgress <= 0.0f || alpha <= 0.0f) && playStopMorph <= 0) {
                    playPauseCleanup.remove()
                }
            }
        }
    }

    // Shortest distance from the camera to the object, or to any of the rule's trigger nodes
    private fun ActionRule.proximityDistance(node: BillboardNode): Float {
        // Starts at Float.MAX_VALUE. If none of the named trigger nodes resolves, the distance
        // stays at that value, so enter rules cannot fire and exit rules can.
        var distance = Float.MAX_VALUE
        // Allow distance to the object itself to be specificed by setting no trigger nodes
        if (triggerNodes.isEmpty()) {
            distance = Vector3.subtract(node.worldPosition, scene.camera.worldPosition).length()
        } else {
            triggerNodes.forEach { triggerNodeName ->
                var triggerNode: Node? = null
                // Searches only the children of each direct child of the container, by exact name;
                // nodes nested deeper are not found.
                for (containerNode in node.renderableContainer.children) {
                    // Find by name
                    triggerNode = containerNode.children.firstOrNull { it.name == triggerNodeName }
                    if (null != triggerNode) {
                        break
                    }
                }
                Assertions.Companion.check(null != triggerNode, "Incorrect trigger node name in JSON")
                if (null != triggerNode) {
                    distance = min(Vector3.subtract(triggerNode!!.worldPosition, scene.camera.worldPosition).length(), distance)
                }
            }
        }
        return distance
    }
    
    /**
     * With all set to false, only audio and the action timers are paused, and animations keep
     * running.
     */
    private fun pause(all: Boolean) {
        audioManager.pause()
        if (all) {
            animationManager.pauseAll()
        }
        for (actionRunner in activeActions) {
            actionRunner.value.timer?.pause()
        }
    }
    
    private fun resume(all: Boolean) {
        audioManager.resume()
        if (all) {
            animationManager.resumeAll()
        }
        for (actionRunner in activeActions) {
            actionRunner.value.timer?.resume()
        }
    }
    
    /**
     * Creates a default state (opacity 1, visible) on first access, so a submesh never touched by
     * a modifier counts as visible when tapped. An empty nodeName holds state for whole-object
     * modifiers.
     */
    private fun getObjectState(node: BillboardNode, stateId: String): ObjectState {
        return objectStates.getOrPut(node, {LinkedHashMap()})
                .getOrPut(stateId, {ObjectState()})
    }
    
    /**
     * Clearing the field lets startAction arm a fresh timer for the next step.
     */
    private fun cancelTimer(actionRunner: ActionChainRunner) {
        actionRunner.timer?.let {
            it.cancel()
            actionRunner.timer = null
        }
    }
    
    // Starts the runner's current action; with [recall] the runner first moves on to the next action of its chain
    private fun startAction(actionRunner: ActionChainRunner, recall: Boolean = false) {
        // The flags are cleared and the object deactivated first, even when this same runner is
        // being advanced. That settles the previous step's modifiers and set-states before the new
        // step begins.
        actionRunner.active = false
        actionRunner.finished = false
        deactivateObject(actionRunner.objectNode)
        if (recall) {
            val actionChain = actionRunner.actionChain
            var nextIndex = actionRunner.index + 1
            var hasNext = true
            // Example with 3 actions, index 2 and order 0: nextIndex 3 wraps to 0. With order −1
            // or 3 the chain does not wrap and advanced stays false.
            if (nextIndex >= actionChain.actions.size) {
                // Past the end of the chain: loop back if the chain has a valid loop index
                if (actionChain.order < 0 || actionChain.order > actionChain.actions.size - 1) {
                    hasNext = false
                } else {
                    nextIndex = actionChain.order
                }
            }
            var advanced = false
            if (hasNext) {
                // An action id at nextIndex that does not resolve also leaves the runner's index
                // and currentAction unchanged.
                val nextAction = ActionQueriesKt.getAction(actionRunner.objectNode.objectEntity, actionChain.actions.getOrNull(nextIndex))
                if (nextAction != null) {
                    actionRunner.index = nextIndex
                    actionRunner.currentAction = nextAction
                    advanced = true
                }
            }
            Assertions.Companion.check(advanced, "[ARSDK] Assertion failed")
        }
        // Dispatched before the runner is put in activeActions, so store listeners see the step
        // before this map reflects it.
        appStateStore.dispatch(ObjectAction(actionRunner.currentAction, actionRunner.objectNode))
        activeActions[actionRunner.objectNode] = actionRunner
        cancelTimer(actionRunner)
        // weight −1.0 means the step has no fixed duration. Any other value is its duration in
        // seconds, converted to milliseconds for the timer below.
        val hasDuration = actionRunner.currentAction.weight != -1.0

        // Animation
        actionRunner.currentAction.title?.let { animationName ->
            val modelRenderable = actionRunner.objectNode.renderableContainer.renderable as? ModelRenderable
            modelRenderable?.getAnimationData(animationName)?.let { animationData ->
                val node = actionRunner.objectNode.renderableContainer
                // currentAction.index is passed to AnimationPlayer as its repeat count.
                val repeatCount = actionRunner.currentAction.index
                // When the step has a duration, its timer ends it, so animation completion only
                // finishes steps without one.
                val onComplete: () -> Unit = {
                    if (!hasDuration) {
                        onActionFinished(actionRunner)
                    }
                }
                val playback = AnimationPlayer(animationData, node.renderable as ModelRenderable, repeatCount)
                // Registered under the container so that pauseAll, resumeAll and removeAnimation
                // in deactivateObject reach this player.
                animationManager.animators[node] = playback
                playback.animator.addListener(AnimationEndListener(animationManager, node, onComplete))
                playback.animator.start()
            }
        }

        // Sound; it ends the action when there is neither an animation nor a duration
        val finishesWithSound = actionRunner.currentAction.title == null && !hasDuration
        // Example: a step with only a sound and weight −1 ends when the sound reports completion.
        // If the step also names an animation, the animation ends it instead.
        actionRunner.currentAction.hint?.let { soundtrackId ->
            currentExperience?.findSound(soundtrackId)?.let { soundtrack ->
                appStateStore.dispatch(ActionOnObject(actionRunner.currentAction, actionRunner.objectNode))
                audioManager.playPositional(actionRunner.objectNode, soundtrack, actionRunner.targetNode) { position ->
                    appStateStore.dispatch(ActionOnObjectAlt(actionRunner.currentAction, actionRunner.objectNode, position))
                    if (finishesWithSound) {
                        onActionFinished(actionRunner)
                    }
                }
            }
        }

        var longestDuration = 0.0
        val objectNode = actionRunner.objectNode
        // Running fades on any submesh of the object are cancelled before the new modifiers apply,
        // so an old fade cannot overwrite the new values.
        opacityAnimators[objectNode]?.let {
            for ((_, animator) in it) {
                animator.cancel()
            }
        }
        for (modifier in actionRunner.currentAction.modifiers) {
            // longestDuration is the largest modifier threshold, in seconds, e.g. thresholds 0.5
            // and 1.2 give 1.2. It times the step only when the step has no duration, animation or
            // sound.
            if (modifier.threshold != null && modifier.threshold > longestDuration) {
                longestDuration = modifier.threshold
            }
            when (modifier.property) {
                NodeProperty.PlayPauseShader -> {
                    // "create" gives each matching submesh (all submeshes when nodeName is empty)
                    // its own copy of the audio progress material, so objects do not share
                    // uniforms, and sets the colours from the modifier values.
                    if (modifier.label == "create") {
                        val shaderValues = modifier.values.first as PlayPauseShaderModifierValues
                        objectNode.renderableContainer.renderable?.let { renderable ->
                            for (i in 0 until renderable.submeshCount) {
                                val submeshName = renderable.getSubmeshName(i)
                                if (modifier.nodeName.isEmpty() || submeshName == modifier.nodeName) {
                                    val material = materialLoader.audioProgressMaterial.makeCopy()
                                    renderable.setMaterial(i, material)
                                    material.setFloat("progressBarAlpha", 1.0f)
                                    material.setFloat4("backgroundColor", Color(shaderValues.backgroundColor))
                                    material.setFloat4("progressBarColor", Color(shaderValues.progressBarColor))
                                    material.setFloat4("iconColor", Color(shaderValues.iconColor))
                                }
                            }
                        }
                    }
                    // "play" records the start time that onDismiss uses for the morph, keeping one
                    // event per object and submesh.
                    if (modifier.label == "play") {
                        val event = ObjectEvent(objectNode, System.currentTimeMillis(), modifier.nodeName)
                        // Replace any earlier play state of the same submesh
                        playPauseStates.removeAll { it.arObjectNode == objectNode && it.submeshName == modifier.nodeName }
                        playPauseStates.add(event)
                    }
                }
                NodeProperty.IsHidden -> {
                    objectNode.renderableContainer.renderable?.let { renderable ->
                        for (i in 0 until renderable.submeshCount) {
                            val submeshName = renderable.getSubmeshName(i)
                            if (modifier.nodeName.isEmpty() || submeshName == modifier.nodeName) {
                                // values.first acts as a hidden flag: non-zero swaps in the
                                // collapser material, and zero restores the captured material at
                                // the same submesh index.
                                if (modifier.values.first != 0.0) {
                                    renderable.setMaterial(i, materialLoader.collapserMaterial)
                                } else {
                                    renderable.setMaterial(i, originalMaterials[objectNode]!![i])
                                }
                            }
                        }
                        // Stored under nodeName, which handleTapNodes compares against the tapped
                        // node's name. Nothing is stored when the object has no renderable.
                        getObjectState(objectNode, modifier.nodeName).hidden = modifier.values.first != 0.0
                    }
                }
                NodeProperty.IsPaused -> {}
                NodeProperty.Opacity -> {
                    val renderable = objectNode.renderableContainer.renderable
                    Assertions.Companion.check(renderable != null, "[ARSDK] Assertion failed")
                    if (modifier.threshold != null) {
                        // Fade from the given or the current opacity
                        val from = (modifier.values.second as Double?)?.toFloat()
                            ?: getObjectState(objectNode, modifier.nodeName).opacity
                        // threshold is the fade length in seconds, e.g. 0.4 gives 400 ms. The end
                        // value is not written into the object state here; applyTriggerAction
                        // records it when the step is settled.
                        val opacityAnimator = ValueAnimator.ofFloat(from, (modifier.values.first as Double).toFloat()).also {
                            it.duration = (modifier.threshold * 1000.0).toLong()
                        }
                        opacityAnimator.addUpdateListener {
                            val animatedRenderable = renderable!!
                            for (i in 0 until animatedRenderable.submeshCount) {
                                if (modifier.nodeName.isEmpty() || animatedRenderable.getSubmeshName(i) == modifier.nodeName) {
                                    animatedRenderable.getMaterial(i)?.setFloat("opacity", it.animatedValue as Float)
                                }
                            }
                        }
                        opacityAnimator.start()
                        // Stored per nodeName so the next startAction on this object can cancel
                        // it. A later fade on the same nodeName replaces the stored reference.
                        opacityAnimators.getOrPut(objectNode, { LinkedHashMap() })[modifier.nodeName] = opacityAnimator
                    } else {
                        // Without a threshold the opacity is applied at once and recorded as the
                        // object state.
                        for (i in 0 until renderable!!.submeshCount) {
                            if (modifier.nodeName.isEmpty() || renderable.getSubmeshName(i) == modifier.nodeName) {
                                renderable.getMaterial(i)?.setFloat("opacity", (modifier.values.first as Double).toFloat())
                            }
                        }
                        getObjectState(objectNode, modifier.nodeName).opacity = (modifier.values.first as Double).toFloat()
                    }
                }
            }
        }

        // Without animation, duration or sound the action ends after its longest modifier
        val finishesAfterModifiers = actionRunner.currentAction.title == null && !hasDuration &&
            actionRunner.currentAction.hint == null
        // delay is in seconds. The timer is resumed here only under the same condition
        // updatePlayback uses, so a step started while playback is paused waits for the next
        // resume.
        if (hasDuration || finishesAfterModifiers) {
            val delay = if (hasDuration) actionRunner.currentAction.weight else longestDuration
            actionRunner.timer = PausableTimer(handler, (delay * 1000.0).toLong()) {
                onActionFinished(actionRunner)
            }.also {
                if (appStateStore.state.sessionState!!.displayState != DisplayState.PreviewMode && appStateStore.state.experienceState == ExperienceState.Running) {
                    it.resume()
                }
            }
        }
    }

    // Called when the current action is done: advances the chain, starts a queued action
    // or falls back to the object's idle chain
    private fun onActionFinished(actionRunner: ActionChainRunner) {
        // finished must be set first, because resolveAction refuses runners that have not
        // finished.
        actionRunner.finished = true
        val nextAction = actionRunner.nextAction()
        // Parsed as (chained && next != null) || queue empty. A chained runner with steps left
        // always continues its own chain. Any other runner yields to a queued runner if one
        // exists. With nothing queued and no next step, the object falls back to its idle chain.
        if (actionRunner.chained && nextAction != null || !dequeueAction(actionRunner.objectNode)) {
            if (nextAction == null) {
                deactivateObject(actionRunner.objectNode)
                activateObject(actionRunner.objectNode)
                return
            }
            // A disabled next step parks the runner as active. A later tap, proximity or
            // state-update event for the same chain then calls startAction with recall.
            if (!nextAction.enabled) {
                // Wait for a trigger to advance the chain
                actionRunner.active = true
                return
            }
            // Posting defers the next step, so the callback of a finishing animation, sound or
            // timer returns before the next step starts.
            handler.post {
                startAction(actionRunner, true)
            }
        }
    }
    
    /**
     * One per object and nodeName; a new state starts fully opaque and visible.
     */
    class ObjectState {
        var opacity = 1.0f
        var hidden = false
    }
    
    // Stops the object's running action and applies the state changes it sets
    private fun deactivateObject(nodeManagerState: BillboardNode) {
        val currentAction = activeActions[nodeManagerState]
        // The callback reports the playback position, which is dispatched for the runner read
        // before it is removed from activeActions.
        audioManager.cancelPlayback(nodeManagerState) { position ->
            Assertions.Companion.check(currentAction != null, "[ARSDK] Assertion failed")
            currentAction?.let {
                appStateStore.dispatch(ActionOnObjectWithIndex(it.currentAction, it.objectNode, position))
            }
        }
        animationManager.removeAnimation(nodeManagerState.renderableContainer)
        val changedExperienceStates = mutableListOf<String>()
        // Modifiers and set-states are settled only if a runner was active. Example: a step whose
        // setStates sets experience state S to true records S as changed for the fan-out below.
        activeActions.remove(nodeManagerState)?.let { removedRunner ->
            cancelTimer(removedRunner)
            removedRunner.currentAction.modifiers.forEach {
                applyTriggerAction(it, nodeManagerState)
            }
            for (stateModifier in removedRunner.currentAction.setStates) {
                setTriggerState(nodeManagerState, stateModifier.uid, stateModifier.value)
                // Only uids present in experienceTriggerStates fan out to other objects;
                // object-level states stay with this object.
                if (experienceTriggerStates[stateModifier.uid] != null) {
                    changedExperienceStates.add(stateModifier.uid)
                }
            }
        }
        // Let the other objects react to the changed experience states
        for ((node, _) in nodeNames) {
            // Every other BillboardNode receives the list, even an empty one. This can recurse: a
            // node advanced here runs startAction, whose own deactivateObject fans out again.
            val otherNode = node as? BillboardNode
            if (otherNode == null || otherNode == nodeManagerState) {
                continue
            }
            onExperienceStatesChanged(otherNode, changedExperienceStates)
        }
    }
    
    // Settles an action modifier when its action stops
    private fun applyTriggerAction(actionModifier: ActionModifier, objectNode: BillboardNode) {
        // "play" stamps the stop time so onDismiss fades the bar out. IsHidden and IsPaused keep
        // their current state. Opacity jumps to its target value and records it, which settles any
        // fade still running.
        when(actionModifier.property) {
            NodeProperty.PlayPauseShader -> {
                if (actionModifier.label == "play") {
                    val event = playPauseStates.firstOrNull { it.arObjectNode == objectNode && it.submeshName == actionModifier.nodeName }
                    Assertions.Companion.check(event != null, "[ARSDK] Assertion failed")
                    event!!.tag = System.currentTimeMillis()
                }
            }
            NodeProperty.IsPaused,
            NodeProperty.IsHidden -> return
            NodeProperty.Opacity -> {
                val submeshes = objectNode.renderableContainer.renderable
                Assertions.Companion.check(null != submeshes, "[ARSDK] Assertion failed")
                for (i in 0 until submeshes!!.submeshCount) {
                    when {
                        actionModifier.nodeName.isEmpty() || submeshes.getSubmeshName(i) == actionModifier.nodeName -> {
                            submeshes.getMaterial(i)?.setFloat(
                                "opacity",
                                (actionModifier.values.first as Double).toFloat()
                            )
                        }
                    }
                }
                // Set the object state
                getObjectState(objectNode, actionModifier.nodeName).opacity = (actionModifier.values.first as Double).toFloat()
            }
        }
    }
    
    private fun setTriggerState(node: BillboardNode, conditionState: String, value: Boolean) {
        // An experience-level uid takes precedence over an object-level state with the same uid.
        // An object-level uid missing from the object's map is ignored.
        val experienceState = experienceTriggerStates[conditionState]
        if (null != experienceState) {
            experienceState.triggered = value
        } else {
            Assertions.Companion.check(triggerStates[node] != null, "[ARSDK] Assertion failed")
            triggerStates[node]!![conditionState]?.let {
                it.triggered = value
            }
        }
    }
    
    /**
     * Nodes are checked in order, and the first visible node with a matching TAP rule decides the
     * outcome. A rule naming the node wins over a rule with no trigger nodes. Hidden nodes are
     * skipped, so the tap falls through to later nodes.
     */
    private fun handleTapNodes(objectNode: BillboardNode, nodes: List<Node>) {
        // Check whether the tapped node is visible and if there is an action that could be fired
        val actionRunner = activeActions[objectNode]
        for(node in nodes) {
            val objectState = getObjectState(objectNode, node.name)
            if (!objectState.hidden) {
                val matchingActions =
                    objectNode.objectEntity.actionChains.
                        filter { it.triggeredBy.contains(TriggerType.TAP) && ActionQueriesKt.areStateConditionsMet(this, objectNode, it.stateConditions) }
                // Find action rules that contain the node tapped
                var action = matchingActions.filter { it.triggerNodes.contains(node.name) }.firstOrNull()
                if (action == null) {
                    // Now try tapping the object (with a trigger that specifies no nodes)
                    action = matchingActions.filter { it.triggerNodes.isEmpty() }.firstOrNull()
                }
                // Check if the actionModifier is valid
                if (action == null) {
                    continue
                }
                // None active action, start it right away or replace the current action
                when {
                    actionRunner == null || !actionRunner.active || actionRunner.actionChain != action -> {
                        // The tapped node becomes the runner's target node, which startAction
                        // passes to playPositional.
                        transitionAction(actionRunner, ActionChainRunner(objectNode, node, action))
                    }
                    else -> {
                        // Advance the waiting chain
                        startAction(actionRunner, true)
                    }
                }
                return
            }
        }
    }
    
    /**
     * Leaving GhostSliding without being placed drops the captured materials. Entering it captures
     * every submesh material in index order before any CREATION chain starts, because that chain's
     * modifiers may replace them.
     */
    private fun handlePlacementStateChanged(old: PlacementState, new: PlacementState) {
        if (old is PlacementState.GhostSliding) {
            // Drop the original materials if the object is not in the scene
            if (!appStateStore.state.sessionState!!.sceneObjects.contains(old.ghostObjectNode)) {
                originalMaterials.remove(old.ghostObjectNode)
            }
        }
        if (new is PlacementState.GhostSliding) {
            Assertions.Companion.check(new.ghostObjectNode.renderableContainer.renderable != null, "[ARSDK] Assertion failed")
            originalMaterials[new.ghostObjectNode] =  mutableListOf()
            new.ghostObjectNode.renderableContainer.renderable?.let {
                for (i in 0 until it.submeshCount) {
                    val mat = it.getMaterial(i)
                    originalMaterials[new.ghostObjectNode]!!.add(mat)
                }
            }

            Assertions.Companion.check(currentExperience != null, "[ARSDK] Assertion failed")
            currentExperience?.let { experience ->
                val conditions = mutableMapOf<String, TriggerState>()
                experience.actionManagerStates.filter { it.type == TargetType.Object }.forEach {
                    conditions[it.uid] = TriggerState()
                }
                // Every Object-type state starts untriggered for this node, replacing any earlier
                // map for it.
                triggerStates[new.ghostObjectNode] = conditions
            }
            if (actionQueues[new.ghostObjectNode] == null) {
                actionQueues[new.ghostObjectNode] = mutableListOf()
            }
            // Execute creation action if any
            val action = ActionQueriesKt.getTriggeredAction(this, new.ghostObjectNode, TriggerType.CREATION) ?: return
            startAction(ActionChainRunner(new.ghostObjectNode, new.ghostObjectNode.renderableContainer, action))
        }
    }
    
    /**
     * A mutable flag shared by reference, so setTriggerState changes the instance held in the
     * maps.
     */
    class TriggerState {
        var triggered = false
    }
    
}
