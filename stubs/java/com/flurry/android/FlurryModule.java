// Stand-in for Flurry's add-on module type (com.flurry.android.FlurryModule), part of the analytics
// service's client: a module handed to the agent's builder.
package com.flurry.android;

public interface FlurryModule {
}
