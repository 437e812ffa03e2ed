// Stand-in for the ad SDK's annotations (com.aol.mobile.sdk.annotations), which no registry serves:
// a marker that documents a type or member as internal to the SDK.
package com.aol.mobile.sdk.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PrivateApi {
}
