/*
 * Enumerates the analytics event types the SDK can report, and holds the string keys for values in
 * an event's data map. AnalyticsManager switches on these constants to decide which experience uid
 * an event carries, and it matches listeners by comparing the constant itself.
 */
package com.mellabex.arsdk.analytics;

/** Types of analytics events, with the keys used in the event data. */
public enum AnalyticsEvent {
        camGranted,
        camGrantedRetry,
        camRejected,
        micGranted,
        micGrantedRetry,
        micRejected,
        /**
         * AnalyticsManager moves the uid passed with the five download events from here to
         * arDownloadCanceled, and with arTriggered, into the data under exp_id, then forwards the
         * uid itself as null.
         */
        arDownloadBegin,
        arDownloadEnd,
        arAssetDownloadError,
        arNoValidExperienceDownloaded,
        arDownloadCanceled,
        /**
         * arTriggered starts tracking an experience uid and arCompleted clears it, so events
         * logged between them get that uid as exp_id.
         */
        arTriggered,
        arCompleted,
        arHelpRequested,
        arHelpCompleted,
        arHelpTriggered,
        arReset,
        arPlaneFound,
        arFaceFound,
        arObjectPlaced,
        arObjectRemoved,
        arObjectMoveBegin,
        arObjectMoveEnd,
        arObjectRotateBegin,
        arObjectRotateEnd,
        arObjectScaleBegin,
        arObjectScaleEnd,
        arObjectTransformBegin,
        arObjectTransformEnd,
        arCarouselSelected,
        arCarouselExpanded,
        arCarouselCollapsed,
        arCarouselScrolled,
        ctaRequested,
        arActionTriggered,
        arInfoPresented,
        arVolumeNotificationDismissed,
        arOnboardingScreenDisplayed,
        arScreenCapture,
        arVideoCaptureBegin,
        arVideoCaptureEnd,
        arShareContent,
        arAudioPlaybackBegin,
        arAudioPlaybackComplete,
        arAudioPlaybackCanceled;

        /**
         * The one shared Companion instance; the class has no members and a private constructor,
         * so no other instance can be made.
         */
        public static final Companion Companion = new Companion();

        public static final class Companion {

                private Companion() {}

        }



        public static final String actionEntityKey = "action_entity";
        public static final String assetURLKey = "asset_url";
        public static final String audioDurationKey = "audio_duration";
        public static final String errorDescKey = "error_desc";
        /**
         * AnalyticsManager writes the literal exp_id rather than this constant, so the two values
         * must stay equal.
         */
        public static final String expIDKey = "exp_id";
        public static final String objRotXKey = "obj_rot_x";
        public static final String objRotYKey = "obj_rot_y";
        public static final String objRotZKey = "obj_rot_z";
        public static final String objScaleXKey = "obj_scale_x";
        public static final String objScaleYKey = "obj_scale_y";
        public static final String objScaleZKey = "obj_scale_z";
        public static final String objTransXKey = "obj_trans_x";
        public static final String objTransYKey = "obj_trans_y";
        public static final String objTransZKey = "obj_trans_z";
        public static final String shareTargetKey = "share_target";
        public static final String shareTypeKey = "share_type";
        public static final String shareURLKey = "share_url";
}
