/*
 * Adapts a finished ad rule into the VrmAd interface the player uses. The constructor converts the
 * ad's companion ads into Companion objects, its own and its wrappers' icons into MediaFile
 * objects, and its own and its wrappers' verifications into TrackingEvent objects, storing each
 * set in a list built once. Each player control method only builds an AdEvent tagged with
 * sessionId and passes it to dispatch; no local state changes after construction.
 */
package com.quatador.vrm.session;

import com.e.ads.event.AdEvent;
import com.dalvitra.rule.AdRule;
import com.dalvitra.core.ads.vrm.model.CompanionAd;
import com.dalvitra.rule.ErrorType;
import com.dalvitra.rule.VastIcon;
import com.dalvitra.rule.Verification;
import com.dalvitra.rule.Wrapper;
import com.briterio.store.Action;
import com.aol.mobile.sdk.annotations.PrivateApi;
import com.quatador.ads.vrm.sdk.VrmAd;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@PrivateApi
public final class VrmAdSession implements VrmAd {
	/**
	 * The store dispatch function; every control call on this object ends up here.
	 */
	public final Function1<Action, Unit> dispatch;
	/**
	 * Tags every dispatched event; the middleware passes the slot id here.
	 */
	public final int sessionId;
	public final AdRule.Finished item;

    private final List<Companion> companionAds;
    private final List<MediaFile> mediaFiles;
    private final List<TrackingEvent> trackingEvents;

    @Override
    public List<Companion> getCompanionAds() {
        // Returns the internal list itself, so changes made by a caller affect this object.
        return companionAds;
    }

    @Override
	public String getTitle() {
		return this.item.content.title;
	}

	public VrmAdSession(Function1<? super Action, Unit> dispatch, int sessionId, AdRule.Finished item) {
		// The cast only narrows the generic bound: any function that accepts a supertype of Action
		// also accepts an Action.
		this.dispatch = (Function1<Action, Unit>) dispatch;
		this.sessionId = sessionId;
		this.item = item;

		// collectionSizeOrDefault presizes to the source size when it is a Collection, or to 10
		// otherwise.
		this.companionAds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.item.content.companionAds, 10));
        for (Object item1 : this.item.content.companionAds) {
            CompanionAd it = (CompanionAd) item1;
            Companion companion = new Companion(new Companion.Size(it.size.width, it.size.height), it.url, it.mimeType);
            ((Collection) this.companionAds).add(companion);
        }

        // Icons of the ad itself, followed by those of every wrapper
        Collection wrapperIcons = new ArrayList<>();
        for (Object wrapper1 : this.item.wrappers) {
            CollectionsKt.addAll(wrapperIcons, ((Wrapper) wrapper1).icons);
        }
        // plus returns a new list with the ad's icons first and then the wrapper icons, keeping
        // duplicates.
        List allIcons = CollectionsKt.plus((Collection) this.item.content.icons, (Iterable) wrapperIcons);

        // One MediaFile per icon: an ad with one icon and two wrappers holding one icon each gives
        // three entries, in that order.
        this.mediaFiles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allIcons, 10));
        for (Object item1 : allIcons) {
            VastIcon it = (VastIcon) item1;
            MediaFile mediaFile = new MediaFile(it.uniqueId, it.program, it.width, it.height, it.xPosition, it.yPosition, it.duration, it.offset, it.apiFramework, it.staticResource);
            ((Collection) this.mediaFiles).add(mediaFile);
        }

        // Verifications of the ad itself, followed by those of every wrapper
        Collection wrapperVerifications = new ArrayList<>();
        for (Object wrapper1 : this.item.wrappers) {
            CollectionsKt.addAll(wrapperVerifications, ((Wrapper) wrapper1).verifications);
        }
        List allVerifications = CollectionsKt.plus((Collection) this.item.content.verifications, (Iterable) wrapperVerifications);

        // One TrackingEvent per verification, with the ad's own verifications before those of its
        // wrappers.
        this.trackingEvents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allVerifications, 10));
        for (Object item1 : allVerifications) {
            Verification verification = (Verification) item1;
            TrackingEvent trackingEvent = new TrackingEvent(verification.url, verification.vendorKey, verification.params, verification.verificationNotExecutedTracking);
            ((Collection) this.trackingEvents).add(trackingEvent);
        }
	}

	@Override
	public void setViewportSize(int width, int height) {
		// Each setter below sends one event and returns; any effect comes from whoever handles the
		// dispatched action.
		this.dispatch.invoke(new AdEvent.AdViewportSize(this.sessionId, width, height));
	}

	@Override
	public void setMuted(boolean muted) {
		this.dispatch.invoke(new AdEvent.AdMute(this.sessionId, muted));
	}

	@Override
	public void setPosition(long position) {
		this.dispatch.invoke(new AdEvent.AdPosition(this.sessionId, position));
	}

	@Override
	public void setDuration(long duration) {
		this.dispatch.invoke(new AdEvent.AdDuration(this.sessionId, duration));
	}

	@Override
	public void resume() {
		this.dispatch.invoke(new AdEvent.AdResume(this.sessionId));
	}

	@Override
	public void pause() {
		this.dispatch.invoke(new AdEvent.AdPause(this.sessionId));
	}

	@Override
	public void skip() {
        this.dispatch.invoke(new AdEvent.AdSkip(this.sessionId));
	}

	@Override
	public void reportError(ErrorReason reason) {
        ErrorType errorType;
		switch (reason) {
            case PLAYBACK_ERROR:
                errorType = ErrorType.PLAYBACK_ERROR;
                this.dispatch.invoke(new AdEvent.AdError(this.sessionId, errorType));
            return;

            case CONNECTION_ERROR:
                errorType = ErrorType.CONNECTION_ERROR;
                this.dispatch.invoke(new AdEvent.AdError(this.sessionId, errorType));
            return;

            default:
                throw new NoWhenBranchMatchedException();
        }
	}

	@Override
	public void complete() {
		// Dispatches AdFinish for this session id only; the lists built in the constructor are
		// left as they are.
		this.dispatch.invoke(new AdEvent.AdFinish(this.sessionId));
	}
}
