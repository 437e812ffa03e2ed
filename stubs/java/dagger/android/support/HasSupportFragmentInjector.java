// Stand-in for dagger-android-support 2.23 as jetified for androidx: Maven Central serves 2.23 only with the
// android.support Fragment, and the androidx releases (2.24 on) no longer have this interface.
package dagger.android.support;

import androidx.fragment.app.Fragment;
import dagger.android.AndroidInjector;

public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
