// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

/** A light source attached to a node: its kind, color, intensity, cone and shadow settings. */
public class Light {
    public enum Type { POINT, DIRECTIONAL, SPOTLIGHT, FOCUSED_SPOTLIGHT }

    /**
     * These values are final and nothing reads them back, unlike Sceneform's Light, which can read
     * and change its color, intensity, falloff and cone angles after it is built.
     */
    private final Type type;
    private final Color color;
    private final float intensity;
    private final float falloffRadius;
    private final float innerConeAngle;
    private final float outerConeAngle;
    private final boolean shadowCastingEnabled;

    private Light(Builder builder) {
        type = builder.type;
        color = builder.color;
        intensity = builder.intensity;
        falloffRadius = builder.falloffRadius;
        innerConeAngle = builder.innerConeAngle;
        outerConeAngle = builder.outerConeAngle;
        shadowCastingEnabled = builder.shadowCastingEnabled;
    }

    public static Builder builder(Type type) {
        return new Builder(type);
    }

    public static final class Builder {
        private final Type type;
        private Color color = new Color(1f, 1f, 1f, 1f);
        private float intensity = 2500f;
        private float falloffRadius = 10f;
        private float innerConeAngle = 0.5f;
        private float outerConeAngle = 0.6f;
        private boolean shadowCastingEnabled;

        private Builder(Type type) {
            this.type = type;
        }

        public Builder setColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder setIntensity(float intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder setFalloffRadius(float falloffRadius) {
            this.falloffRadius = falloffRadius;
            return this;
        }

        public Builder setInnerConeAngle(float radians) {
            this.innerConeAngle = radians;
            return this;
        }

        public Builder setOuterConeAngle(float radians) {
            this.outerConeAngle = radians;
            return this;
        }

        public Builder setShadowCastingEnabled(boolean enabled) {
            this.shadowCastingEnabled = enabled;
            return this;
        }

        public Light build() {
            return new Light(this);
        }
    }
}
