// Stand-in for dagger-android-support 2.23 as jetified for androidx: Maven Central serves 2.23 only with the
// android.support Fragment, and the androidx releases (2.24 on) no longer look up HasSupportFragmentInjector.
package dagger.android.support;

import android.app.Activity;
import android.app.Application;
import androidx.fragment.app.Fragment;
import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

public final class AndroidSupportInjection {

    /** Injects the fragment's members with the injector of its nearest parent fragment, activity or application that has one. */
    @SuppressWarnings("unchecked")
    public static void inject(Fragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        Object hasInjector = findHasFragmentInjector(fragment);
        AndroidInjector<Fragment> fragmentInjector;
        if (hasInjector instanceof HasAndroidInjector) {
            fragmentInjector = (AndroidInjector<Fragment>) (AndroidInjector<?>) ((HasAndroidInjector) hasInjector).androidInjector();
        } else {
            fragmentInjector = ((HasSupportFragmentInjector) hasInjector).supportFragmentInjector();
        }
        if (fragmentInjector == null) {
            throw new NullPointerException(hasInjector.getClass().getCanonicalName() + ".supportFragmentInjector() returned null");
        }
        fragmentInjector.inject(fragment);
    }

    private static Object findHasFragmentInjector(Fragment fragment) {
        Fragment parentFragment = fragment;
        while ((parentFragment = parentFragment.getParentFragment()) != null) {
            if (hasInjector(parentFragment)) {
                return parentFragment;
            }
        }
        Activity activity = fragment.getActivity();
        if (hasInjector(activity)) {
            return activity;
        }
        Application application = activity.getApplication();
        if (hasInjector(application)) {
            return application;
        }
        throw new IllegalArgumentException(String.format("No injector was found for %s", fragment.getClass().getCanonicalName()));
    }

    private static boolean hasInjector(Object o) {
        return o instanceof HasAndroidInjector || o instanceof HasSupportFragmentInjector;
    }

    private AndroidSupportInjection() {
    }
}
