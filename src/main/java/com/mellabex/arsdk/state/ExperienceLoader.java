/*
 * Loads an experience by id asynchronously, with an optional reload version and a callback for
 * errors.
 */
package com.mellabex.arsdk.state;

import java.util.concurrent.CompletableFuture;

public interface ExperienceLoader {
    /**
     * @param experienceId String
     * @param reloadVersion SemanticVersion?
     * @param onError Function1<Throwable, Unit>
     * @return CompletableFuture<Experience?>
     */
    CompletableFuture<Experience> loadExperience(String experienceId,
            SemanticVersion reloadVersion,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> onError);

    final class ExperienceLoaderDefaults {

        /**
         * Forwards all three arguments unchanged. Despite its name it fills in no defaults, so a
         * null reloadVersion reaches the implementation as null.
         */
        public static CompletableFuture loadExperience$default(ExperienceLoader $this,
                String experienceId,
                SemanticVersion reloadVersion,
                kotlin.jvm.functions.Function1 onError) {
            return $this.loadExperience(experienceId, reloadVersion, onError);
        }
    }

}
