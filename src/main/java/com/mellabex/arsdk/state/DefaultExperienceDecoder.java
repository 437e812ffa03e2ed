/*
 * Decodes a whole experience JSON document into an Experience and reports which format versions it
 * accepts. parseExperience reads the top-level settings with defaults and derives the root folder
 * from the JSON URL when none is given. It then parses states, sounds, modes and objects in turn
 * through the static parsers of AudioEntityParser, ExperienceParser and ArObjectParser, and hands
 * the parsed states both to each object parse and to the Experience. Once the Experience exists,
 * every object in allObjects is passed to ExperienceValidator. The constructor builds each
 * sub-decoder once and fixes the supported version at 2.4.0.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultExperienceDecoder implements ExperienceDecoder {
    /**
     * The sub-decoders are built once in the constructor; parseExperience itself calls static
     * parser methods rather than these instances.
     */
    public final BehaviorDecoder behaviorDecoder;

    public final ArObjectParser cameraDecoder;

    public final TextItemParser conditionDecoder;

    public final ExperienceParser objectDecoder;

    public final StateDecoder stateDecoder;

    public final TweenDecoder tweenDecoder;
    public final AudioEntityParser uiDecoder;
    private final Logger log;

    /**
     * Newest format version this decoder reads; supportsVersion compares incoming versions against
     * it.
     */
    private final SemanticVersion currentVersionValue;

    /**
     * Builds all sub-decoders eagerly, giving those that take one a reference to this decoder; the
     * logger is stored as given.
     */
    public DefaultExperienceDecoder(Logger log) {
        this.log = log;
        this.behaviorDecoder = new BehaviorDecoder(this);
        this.stateDecoder = new StateDecoder(this);
        this.tweenDecoder = new TweenDecoder();
        this.assetDecoder = new JsonAssets();
        this.colorDecoder = new EmptyHolder();
        this.soundDecoder = new EmptyHolder2();
        this.metadataDecoder = new SessionStarter();
        this.triggerDecoder = new ExperienceConstants();
        this.modeDecoder = new DecoderHolder3(this);
        this.objectDecoder = new ExperienceParser(this);
        this.cameraDecoder = new ArObjectParser(this);
        this.uiDecoder = new AudioEntityParser(this);
        this.conditionDecoder = new TextItemParser(this);
        this.sessionDecoder = new DecoderHolder2(this);
        this.layoutDecoder = new DecoderHolder(this);
        // Reported by currentVersion: 2.4.0 with no prerelease tag or build metadata.
        this.currentVersionValue = new SemanticVersion(2, 4, 0, null, null);
    }

    @Override
    public final boolean supportsVersion(SemanticVersion version) {
        Intrinsics.checkParameterIsNotNull(version, "version");
        return (currentVersion().major == version.major) && (version.compareVersions(currentVersion()) <= 0);
    }

    @Override
    public final SemanticVersion currentVersion() {
        return this.currentVersionValue;
    }

    @Override
    public final Experience parseExperience(JSONObject jsonObject, String jsonURL) throws JSONException {
        Integer colorInt;
        Intrinsics.checkParameterIsNotNull(jsonObject, "rawItem");
        Intrinsics.checkParameterIsNotNull(jsonURL, "jsonURL");
        JSONObject jsonObject2 = jsonObject;
        Intrinsics.checkParameterIsNotNull(jsonObject2, "jsonObject");
        String jsonURL2 = jsonURL;
        Intrinsics.checkParameterIsNotNull(jsonURL2, "jsonURL");
        // A missing uid does not stop the parse, because optString supplies a default.
        String optString = jsonObject2.optString("uid");
        String rootFolder = JsonExtensionsKt.nullableString(jsonObject2, "root_folder");
        if (rootFolder == null) {
            // Without an explicit root folder, use the folder that holds the JSON file.
            String defaultFolder = jsonURL2;
            Intrinsics.checkParameterIsNotNull(jsonURL2, "$this$substringBeforeLast");
            Intrinsics.checkParameterIsNotNull(defaultFolder, "missingDelimiterValue");
            // Example: for a jsonURL of a/b/exp.json the last slash comes before exp.json, which
            // gives a root folder of a/b; a URL with no slash is used whole.
            int index = StringsKt.lastIndexOf((CharSequence) jsonURL2, '/', StringsKt.getLastIndex((CharSequence) jsonURL2), false);
            if (index == -1) {
                rootFolder = defaultFolder;
            } else {
                rootFolder = jsonURL2.substring(0, index);
                Intrinsics.checkExpressionValueIsNotNull(rootFolder, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            }
        }
        Intrinsics.checkExpressionValueIsNotNull(optString, "uid");
        // Root folder and uid travel together as ExperienceInfo, which the asset, sound, mode and
        // object parsers below all receive.
        ExperienceInfo experienceInfo = new ExperienceInfo(rootFolder, optString);
        // Object preview stays allowed when ar_session_configuration is absent or does not set the
        // flag.
        boolean allowObjectPreview = true;
        JSONObject optJSONObject = jsonObject2.optJSONObject("ar_session_configuration");
        if (optJSONObject != null) {
            allowObjectPreview = optJSONObject.optBoolean("allow_object_preview", true);
        }
        JSONArray jSONArray = JsonExtensionsKt.nullableArray(jsonObject2, "states");
        List states = null;
        if (jSONArray != null) {
            Iterable<Integer> iterable = (Iterable) RangesKt.until(0, jSONArray.length());
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator<Integer> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                TargetType typeValue;
                JSONObject obj = jSONArray.getJSONObject(((IntIterator) iterator).nextInt());
                Intrinsics.checkExpressionValueIsNotNull(obj, "getJSONObject(it)");
                JSONObject jsonObject3 = obj;
                Intrinsics.checkParameterIsNotNull(jsonObject3, "jsonObject");
                String optString2 = jsonObject3.optString("uid");
                Intrinsics.checkExpressionValueIsNotNull(optString2, "jsonObject.optString(\"uid\")");
                String optNullableString = JsonExtensionsKt.nullableString(jsonObject3, "type");
                if (optNullableString != null) {
                    // Only the exact strings "experience" and "object" map to typed targets. A
                    // missing or different type becomes Unknown, and the state entry is still
                    // kept.
                    int i = optNullableString.hashCode();
                    if (i != -1023368385) {
                        if (i == -85567126 && optNullableString.equals("experience")) {
                            typeValue = TargetType.Experience;
                        } else {
                            typeValue = TargetType.Unknown;
                        }
                    } else if (optNullableString.equals("object")) {
                        typeValue = TargetType.Object;
                    } else {
                        typeValue = TargetType.Unknown;
                    }
                } else {
                    typeValue = TargetType.Unknown;
                }
                arrayList.add(new TypedTarget(optString2, typeValue));
            }
            states = CollectionsKt.toList((Iterable) (List) arrayList);
        }
        // Missing states give an empty list, which is also the list each object parse receives.
        List list = states != null ? states : (List) EmptyList.INSTANCE;
        String optNullableString2 = JsonExtensionsKt.nullableString(jsonObject2, "marquee_asset");
        // Text fields fall back to fixed defaults when absent, while marquee_asset and
        // cta_link_general stay null.
        String optString3 = jsonObject2.optString("marquee_prompt", "View in AR");
        Intrinsics.checkExpressionValueIsNotNull(optString3, "jsonObject.optString(\"ma\u2026ee_prompt\", \"View in AR\")");
        List optStringList = JsonExtensionsKt.stringCollection(jsonObject2, "onboarding_prompts");
        if (optStringList == null) {
            optStringList = (List) EmptyList.INSTANCE;
        }
        ExperienceAsset parseAsset = JsonAssets.parseAsset(jsonObject2, "preview_thumbnail", experienceInfo, AssetType.IMAGE, "");
        String optString4 = jsonObject2.optString("placement_prompt", "Tap to Place");
        Intrinsics.checkExpressionValueIsNotNull(optString4, "jsonObject.optString(\"pl\u2026_prompt\", \"Tap to Place\")");
        String optString5 = jsonObject2.optString("cta_text", "Buy Now");
        Intrinsics.checkExpressionValueIsNotNull(optString5, "jsonObject.optString(\"cta_text\", \"Buy Now\")");
        String optNullableString3 = JsonExtensionsKt.nullableString(jsonObject2, "cta_link_general");
        // Scaling and multiple placement default to on, and starting in object mode defaults to
        // off.
        boolean optBoolean = jsonObject2.optBoolean("allow_scaling", true);
        boolean optBoolean2 = jsonObject2.optBoolean("allow_multiple", true);
        boolean optBoolean3 = jsonObject2.optBoolean("start_in_object_mode", false);
        String optString6 = jsonObject2.optString("share_text", "Check out this great AR experience");
        Intrinsics.checkExpressionValueIsNotNull(optString6, "jsonObject.optString(\"sh\u2026his great AR experience\")");
        String optNullableString4 = JsonExtensionsKt.nullableString(jsonObject2, "version");
        // A missing version, or one that parse rejects (for example "2.1"), falls back to 1.0.0.
        SemanticVersion semanticVersion = null;
        if (optNullableString4 != null) {
            SemanticVersion.VersionParser versionParser = SemanticVersion.parser;
            semanticVersion = SemanticVersion.VersionParser.parse(optNullableString4);
        }
        if (semanticVersion == null) {
            semanticVersion = new SemanticVersion(1);
        }
        SemanticVersion semanticVersion2 = semanticVersion;
        String str = optString5;
        Intrinsics.checkParameterIsNotNull(jsonObject2, "jsonObject");
        Intrinsics.checkParameterIsNotNull("platform", "key");
        String optNullableString5 = JsonExtensionsKt.nullableString(jsonObject2, "platform");
        Platform parsedPlatform;
        // Only "ios" and "android" are recognised; a missing or different value falls back to
        // ANDROID.
        if (optNullableString5 != null) {
            int hashCode = optNullableString5.hashCode();
            if (hashCode != -861391249) {
                if (hashCode == 104461 && optNullableString5.equals("ios")) {
                    parsedPlatform = Platform.IOS;
                } else {
                    parsedPlatform = null;
                }
            } else if (optNullableString5.equals("android")) {
                parsedPlatform = Platform.ANDROID;
            } else {
                parsedPlatform = null;
            }
        } else {
            parsedPlatform = null;
        }
        if (parsedPlatform == null) {
            parsedPlatform = Platform.ANDROID;
        }
        Platform platform = parsedPlatform;
        JSONArray soundsArray = JsonExtensionsKt.nullableArray(jsonObject2, "sounds");
        List sounds = null;
        // Each sound is parsed with the experience info. The modes and objects loops below follow
        // the same pattern: index range, getJSONObject, parse, and an empty list when the key is
        // missing.
        if (soundsArray != null) {
            Iterable<Integer> iterable3 = (Iterable) RangesKt.until(0, soundsArray.length());
            Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable3, 10));
            Iterator<Integer> iterator2 = iterable3.iterator();
            while (iterator2.hasNext()) {
                JSONObject obj3 = soundsArray.getJSONObject(((IntIterator) iterator2).nextInt());
                Intrinsics.checkExpressionValueIsNotNull(obj3, "getJSONObject(it)");
                arrayList2.add(AudioEntityParser.parseAudio(obj3, experienceInfo));
            }
            sounds = CollectionsKt.toList((Iterable) (List) arrayList2);
        }
        List list2 = sounds != null ? sounds : (List) EmptyList.INSTANCE;
        String soundtrack = JsonExtensionsKt.nullableString(jsonObject2, "soundtrack");
        ExperienceAsset parseAsset2 = JsonAssets.parseAsset(jsonObject2, "logo", experienceInfo, AssetType.IMAGE, "");
        JSONArray modesArray = JsonExtensionsKt.nullableArray(jsonObject2, "modes");
        List modes = null;
        if (modesArray != null) {
            Iterable<Integer> iterable5 = (Iterable) RangesKt.until(0, modesArray.length());
            Collection arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable5, 10));
            Iterator<Integer> iterator3 = iterable5.iterator();
            while (iterator3.hasNext()) {
                JSONObject obj4 = modesArray.getJSONObject(((IntIterator) iterator3).nextInt());
                Intrinsics.checkExpressionValueIsNotNull(obj4, "getJSONObject(it)");
                arrayList3.add(ExperienceParser.parseExperience(obj4, experienceInfo));
            }
            modes = CollectionsKt.toList((Iterable) (List) arrayList3);
        }
        List list3 = modes != null ? modes : (List) EmptyList.INSTANCE;
        JSONArray objectsArray = JsonExtensionsKt.nullableArray(jsonObject2, "objects");
        List objects = null;
        if (objectsArray != null) {
            Iterable<Integer> iterable7 = (Iterable) RangesKt.until(0, objectsArray.length());
            Collection arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable7, 10));
            Iterator<Integer> iterator4 = iterable7.iterator();
            while (iterator4.hasNext()) {
                JSONObject obj5 = objectsArray.getJSONObject(((IntIterator) iterator4).nextInt());
                Intrinsics.checkExpressionValueIsNotNull(obj5, "getJSONObject(it)");
                // States are parsed before objects so that each object can be given the full state
                // list.
                arrayList4.add(ArObjectParser.parseExperience(obj5, experienceInfo, list));
            }
            objects = CollectionsKt.toList((Iterable) (List) arrayList4);
        }
        List list4 = objects != null ? objects : (List) EmptyList.INSTANCE;
        Intrinsics.checkParameterIsNotNull(jsonObject2, "jsonObject");
        Intrinsics.checkParameterIsNotNull(experienceInfo, "expInfo");
        // The CTA color is read only from the ui_elements object. It stays null when that object
        // or the key is missing, and the IntHolder is built either way.
        JSONObject optJSONObject2 = jsonObject2.optJSONObject("ui_elements");
        if (optJSONObject2 != null) {
            colorInt = JsonExtensionsKt.optColorRGBA(optJSONObject2, "cta_color");
        } else {
            colorInt = null;
        }
        Experience experience = new Experience(jsonURL, optString, rootFolder, optNullableString2, optString3, parseAsset, optStringList, optString4, str, optNullableString3, optBoolean, optBoolean2, allowObjectPreview, optBoolean3, optString6, semanticVersion2, platform, list2, soundtrack, parseAsset2, list3, list4, new IntHolder(colorInt), list);
        // Validation runs only after construction because the validator is given the whole
        // experience together with each object.
        for (ArObject arObject : experience.allObjects) {
            ExperienceValidator.Companion companion = ExperienceValidator.companion;
            ExperienceValidator.Companion.validate(experience, arObject);
        }
        return experience;
    }

    private final JsonAssets assetDecoder;

    private final EmptyHolder colorDecoder;

    private final SessionStarter metadataDecoder;

    private final DecoderHolder3 modeDecoder;

    private final DecoderHolder layoutDecoder;
    private final EmptyHolder2 soundDecoder;
    private final DecoderHolder2 sessionDecoder;
    private final ExperienceConstants triggerDecoder;
}
