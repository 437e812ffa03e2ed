/*
 * Creates Sceneform lights from an embedded light list and hangs them on bones of a skinned model.
 * attachLights resolves the object's SkeletonNode and ModelRenderable, returning if either is
 * absent. It then configures one Light.Builder per light entry from its type and optional
 * properties, and adds a separate light node under each named bone that exists, reusing that
 * bone's attachment node when one is already set.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.SkeletonNode;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

public final class EmbeddedLightBinder {
    public static final void attachLights(MaterialLibrary materialLoader, BillboardNode objectNode, LightList embeddedLights) {
        Node container = objectNode.renderableContainer;
        if (!(container instanceof SkeletonNode)) {
            container = null;
        }
        SkeletonNode node = (SkeletonNode) container;
        if (node == null) {
            return;
        }
        Renderable renderable = node.getRenderable();
        if (!(renderable instanceof ModelRenderable)) {
            renderable = null;
        }
        ModelRenderable modelRenderable = (ModelRenderable) renderable;
        if (modelRenderable == null) {
            return;
        }
        // Bone names are collected so that each light's node names can be checked against the
        // model before attaching.
        Iterable<Integer> boneRange = RangesKt.until(0, modelRenderable.getBoneCount());
        Collection<String> names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(boneRange, 10));
        Iterator<Integer> iterator = boneRange.iterator();
        while (iterator.hasNext()) {
            names.add(modelRenderable.getBoneName(((IntIterator) iterator).nextInt()));
        }
        List<String> boneNames = (List<String>) names;
        for (EmbeddedLight light : embeddedLights.lights) {
            Light.Builder builder;
            LightType type = light.type;
            // Any LightType other than the two handled cases throws NoWhenBranchMatchedException.
            switch (type) {
                case DIRECTIONAL:
                    // Directional lights are emulated by a wide focused spotlight
                    builder = Light.builder(Light.Type.FOCUSED_SPOTLIGHT).setOuterConeAngle((float) (Math.PI / ((double) 2))).setInnerConeAngle(0.0f).setFalloffRadius(1000.0f);
                    break;
                case SPOTLIGHT:
                    builder = Light.builder(Light.Type.SPOTLIGHT);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (builder == null) {
                return;
            }
            // A null property keeps the builder's current value. For directional lights, non-null
            // angles below override the preset cone angles.
            Integer colorTemperature = light.colorTemperature;
            if (colorTemperature != null) {
                builder.setColor(new Color(colorTemperature.intValue()));
            }
            Double intensity = light.intensity;
            if (intensity != null) {
                // Intensity is multiplied by ten; for example, 2.5 becomes 25.
                builder.setIntensity(((float) intensity.doubleValue()) * 10.0f);
            }
            Boolean castsShadows = light.castsShadows;
            if (castsShadows != null) {
                builder.setShadowCastingEnabled(castsShadows);
            }
            Double innerAngle = light.innerAngle;
            if (innerAngle != null) {
                // Angles arrive in degrees and are converted to radians; for example, 45 becomes
                // about 0.785.
                builder.setInnerConeAngle((float) ((innerAngle.doubleValue() * Math.PI) / ((double) 180)));
            }
            Double outerAngle = light.outerAngle;
            if (outerAngle != null) {
                builder.setOuterConeAngle((float) ((outerAngle.doubleValue() * Math.PI) / ((double) 180)));
            }
            // Names that match no bone are skipped silently. build() is called once per node, so
            // each node gets its own Light instance.
            for (String boneName : light.nodes) {
                if (boneNames.contains(boneName)) {
                    Node lightNode = new Node();
                    lightNode.setLight(builder.build());
                    // The collision shape is cleared so that light nodes take no part in hit
                    // tests.
                    lightNode.setCollisionShape(null);
                    Node boneAttachment = node.getBoneAttachment(boneName);
                    if (boneAttachment == null) {
                        Node attachment = new Node();
                        attachment.setParent((NodeParent) node);
                        lightNode.setParent((NodeParent) attachment);
                        node.setBoneAttachment(boneName, attachment);
                    } else {
                        lightNode.setParent((NodeParent) boneAttachment);
                    }
                }
            }
        }
    }
}
