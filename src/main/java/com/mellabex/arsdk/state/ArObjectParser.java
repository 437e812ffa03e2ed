/*
 * Turns one JSON object that describes an AR object into an ArObject, reading each key and falling
 * back to a fixed default when the key is absent. Scene, lights and preview image resolve against
 * "folder", while textures resolve against folder joined with "textures_folder". Nested arrays are
 * handed to other decoders: BehaviorDecoder takes each action_chains entry, and TweenDecoder and
 * StateDecoder take parts of each actions entry. A missing list or planes key becomes an empty
 * list or HORIZONTAL rather than null. A malformed array entry makes the whole parse fail with
 * JSONException.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArObjectParser {
    private final DefaultExperienceDecoder decoder;

    /**
     * @param decoder DefaultExperienceDecoder
     */
    public ArObjectParser(DefaultExperienceDecoder decoder) {
        // Fails fast on a null decoder, before the field is set.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");

        this.decoder = decoder;
    }

    /**
     * @param jsonObject JSONObject
     * @param experienceInfo ExperienceInfo
     * @param actionManagerStates List<ActionManagerState>
     * @return ArObject
     */
    public static ArObject parseExperience(JSONObject jsonObject,
            ExperienceInfo experienceInfo,
            List<ActionManagerSetState> actionManagerStates)
            throws JSONException {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(experienceInfo, "experienceInfo");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(actionManagerStates, "actionManagerStates");

        // The empty string is the fallback for both folder keys, so an absent folder or
        // textures_folder gives "" rather than null.
        String label = "";
        String folder = jsonObject.optString("folder", label);

        String textureFolder = jsonObject.optString("textures_folder", label);

        MediaUtils mediaUtils = MediaUtils.INSTANCE;

        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textureFolder, "texturesFolder");

        // Textures are looked up under this combined path, not under folder alone. The raw
        // textureFolder value is still passed to ArObject unchanged.
        String textureFolderPath = mediaUtils.joinPath(folder, textureFolder);

        // org.json's optString without a fallback returns "" for a missing key, so uid is never
        // null here.
        String uidValue = jsonObject.optString("uid");
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(uidValue, "jsonObject.optString(\"uid\")");

        String uid = uidValue;

        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(folder, "folder");

        // Scene, lights and preview_image all resolve relative to folder, each tagged with its own
        // AssetType.
        ExperienceAsset scene =
                JsonAssets.parseAsset(
                        jsonObject, "scene", experienceInfo, AssetType.SCENE, folder);

        ExperienceAsset lights =
                JsonAssets.parseAsset(
                        jsonObject, "lights", experienceInfo, AssetType.LIGHTS, folder);

        String nodeName = JsonExtensionsKt.nullableString(jsonObject, "node_name");

        String objectTitle = JsonExtensionsKt.nullableString(jsonObject, "object_title");

        String object_subtitle = JsonExtensionsKt.nullableString(jsonObject, "object_subtitle");

        String objectDescription =
                JsonExtensionsKt.nullableString(jsonObject, "object_description");
        // Highlighting stays on unless the JSON sets enable_highlight to false.
        boolean enableHighlight = jsonObject.optBoolean("enable_highlight", true);

        String soundtrack = JsonExtensionsKt.nullableString(jsonObject, "soundtrack");
        ExperienceAsset previewImage =
                JsonAssets.parseAsset(
                        jsonObject, "preview_image", experienceInfo, AssetType.IMAGE, folder);

        String ctaLink = JsonExtensionsKt.nullableString(jsonObject, "cta_link");

        List<ActionRule> actionChains;

        JSONArray actionChainsArray = JsonExtensionsKt.nullableArray(jsonObject, "action_chains");

        // Each action_chains element must be a JSON object; getJSONObject throws JSONException
        // otherwise, and that aborts the whole parse.
        if (actionChainsArray != null) {
            actionChains = new ArrayList<ActionRule>();
            for (int i = 0; i < actionChainsArray.length(); i++) {
                JSONObject objBehavior = actionChainsArray.getJSONObject(i);

                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(objBehavior, "getJSONObject(it)");

                ActionRule parseBehavior = BehaviorDecoder.parseBehavior(objBehavior);

                actionChains.add(parseBehavior);
            }

            actionChains = kotlin.collections.CollectionsKt.toList((Iterable) actionChains);
        } else {
            actionChains = null;
        }

        List<ActionRule> actionChainList = actionChains;

        // When action_chains is absent, the object gets kotlin.collections.EmptyList.INSTANCE in place of null.
        if (actionChains == null) {
            actionChainList = (List) kotlin.collections.EmptyList.INSTANCE;
        }

        List<ActionPrompt> prompts;

        JSONArray actionsArray = JsonExtensionsKt.nullableArray(jsonObject, "actions");

        // Each actions entry becomes one ActionPrompt, keeping the array order.
        if (actionsArray != null) {
            prompts = new ArrayList<ActionPrompt>();

            for (int i = 0; i < actionsArray.length(); i++) {

                JSONObject JSONActionItem = actionsArray.getJSONObject(i);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(JSONActionItem, "getJSONObject(it)");

                kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(JSONActionItem, "jsonObject");
                String uid_jsonActionItem = JSONActionItem.optString("uid");
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(uid_jsonActionItem, "jsonObject.optString(\"uid\")");

                String animationKey = JsonExtensionsKt.nullableString(JSONActionItem,
                        "animation_key");

                // These are the defaults for a missing key: prompt "Tap to animate", loops 1,
                // interruptible true, duration -1.0 and is_continuous true.
                String prompt = JSONActionItem.optString("prompt", "Tap to animate");
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(prompt, "jsonObject.optString(\"prompt\", \"Tap to animate\")");
                int loops = JSONActionItem.optInt("loops", 1);

                String soundtrack_ = JsonExtensionsKt.nullableString(JSONActionItem,
                        "soundtrack");
                boolean interruptible = JSONActionItem.optBoolean("interruptible", true);

                double duration = JSONActionItem.optDouble("duration", -1.0);

                boolean repeats = JSONActionItem.optBoolean("is_continuous", true);

                // Modifiers come from the entry's own "modifiers" key, while StateDecoder reads
                // the whole entry object.
                List<ActionModifier> modifiers = TweenDecoder.parseTweens(JSONActionItem,
                        "modifiers");

                List<ActionManagerSetState> states =
                        StateDecoder.parseSetStates(JSONActionItem);

                ActionPrompt newPrompt =
                        new ActionPrompt(uid_jsonActionItem,
                                animationKey,
                                prompt,
                                loops,
                                soundtrack_,
                                interruptible,
                                duration,
                                repeats,
                                modifiers,
                                states);

                prompts.add(newPrompt);
            }

            prompts = kotlin.collections.CollectionsKt.toList((Iterable) prompts);
        } else {
            prompts = null;
        }
        // An absent actions key gives an empty list, the same way action_chains is handled.
        if (prompts == null) {
            prompts = (List) kotlin.collections.EmptyList.INSTANCE;
        }

        String idleActionChain = JsonExtensionsKt.nullableString(jsonObject, "idle_action_chain");

        // Textures resolve under textureFolderPath. If parseAssets returns null, textureList falls
        // back to kotlin.collections.EmptyList.INSTANCE.
        List<ExperienceAsset> textures =
                JsonAssets.parseAssets(
                        jsonObject, "textures", experienceInfo, AssetType.TEXTURE, textureFolderPath);

        List<ExperienceAsset> textureList = textures;
        if (textures == null) {
            textureList = (List) kotlin.collections.EmptyList.INSTANCE;
        }
        List<ExperienceAsset> textureAssets = textureList;

        PlaneOrientation planeOrientation;

        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(jsonObject, "jsonObject");

        String key = "planes";

        // Example of the mapping: ["horizontal","vertical"] gives HORIZONTAL_AND_VERTICAL,
        // ["vertical"] gives VERTICAL, and [] or unrelated strings give NONE. An absent planes key
        // falls through to HORIZONTAL below.
        List<String> optStringList = JsonExtensionsKt.stringCollection(jsonObject, key);
        boolean horizontal;
        if (optStringList != null) {

            horizontal = optStringList.contains("horizontal");
            boolean vert = optStringList.contains("vertical");
            planeOrientation = vert
                    ? horizontal ? PlaneOrientation.HORIZONTAL_AND_VERTICAL : PlaneOrientation.VERTICAL
                    : horizontal
                            ? PlaneOrientation.HORIZONTAL
                            : PlaneOrientation.NONE;
        } else {
            planeOrientation = null;
        }

        PlaneOrientation planeOrientation2 = planeOrientation;
        if (planeOrientation == null) {
            planeOrientation2 = PlaneOrientation.HORIZONTAL;
        }

        // The arguments must stay in ArObject's constructor order. maximum_instances is
        // Integer.MAX_VALUE when the key is absent.
        return new ArObject(uid,
                folder,
                previewImage,
                scene,
                objectTitle,
                object_subtitle,
                objectDescription,
                idleActionChain,
                enableHighlight,
                soundtrack,
                lights,
            ctaLink,
            actionChainList,
            prompts,
            nodeName,
            textureFolder,
            textureAssets,
            planeOrientation2,
            jsonObject.optInt("maximum_instances", Integer.MAX_VALUE));
    }
}
