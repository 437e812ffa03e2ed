/*
 * Bound Android service through which a caller signed with one specific certificate can change
 * experiment bucket selections. Both onBind and every onTransact check the caller via
 * getVerifiedCallerPackage, and unverified transactions return false without reading data.
 * Verified requests carry a Bundle whose command selects cleanup, optin or optout. Opt-in and
 * opt-out read an experiment and bucket name, then persist or delete that selection through
 * IOUtils after obtaining YConfig. All work runs on one single-thread executor, so queued requests
 * run one at a time in arrival order, and onDestroy shuts that executor down.
 */
package com.yahoo.android.yconfig;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.util.StringUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.security.AccessController;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class OptInService extends Service {
    private static String TAG = "OptInService";

    /**
     * One thread keeps the file writes in order. After shutdown, execute throws
     * RejectedExecutionException, which every call site here logs instead of propagating.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Taken from the MESSENGER extra, but only on a bind from a verified caller that supplies
     * extras; otherwise it keeps its previous value.
     */
    private Messenger messenger;

    /**
     * Deletes the opt-in etag file and the bucket-selection file. Like this service's other
     * messages, the result is logged at error level.
     */
    static void cleanup() {
        IOUtils.deleteFileByEtag("optin");
        IOUtils.deleteBucketSelectionFile();
        Log.error(TAG, "Opt in setup has been cleaned up");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service does no work; requests arrive only through the binder.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null intent gets no binder at all.
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !StringUtil.isNullOrEmpty(getVerifiedCallerPackage())) {
            this.messenger = (Messenger) extras.get("MESSENGER");
        }
        // The binder is returned even to an unverified caller, because each transaction checks the
        // signature again.
        return this.binder;
    }

    // Returns the calling package only if it is signed with the expected certificate.
    private String getVerifiedCallerPackage() {
        int callingUid = Binder.getCallingUid();
        if (AccessController.getContext() == null) {
            return null;
        }
        PackageManager packageManager = getBaseContext().getPackageManager();
        if (packageManager == null) {
            return null;
        }
        // One uid can map to several packages. Each is checked in turn, and the first one carrying
        // the expected certificate is returned.
        String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
        if (packagesForUid != null) {
            if (packagesForUid.length > 0) {
                for (int i = 0; i < packagesForUid.length; i++) {
                    PackageInfo packageInfo;
                    try {
                        // A package that cannot be found is logged and skipped, so the remaining
                        // packages are still checked.
                        packageInfo = packageManager.getPackageInfo(packagesForUid[i], 64);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.error(TAG, "Select action rejected");
                        packageInfo = null;
                    }
                    if (packageInfo != null) {
                        Signature[] signatureArr = packageInfo.signatures;
                        if (signatureArr != null && signatureArr.length > 0) {
                            for (int i2 = 0; i2 < signatureArr.length; i2++) {
                                // Compares the hex form from toCharsString of each signature with
                                // the embedded certificate string; any single match accepts the
                                // package.
                                if ("30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b"
                                        .equals(signatureArr[i2].toCharsString())) {
                                    return packagesForUid[i];
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null means the caller is unverified: there were no packages, no readable package info,
        // or no matching signature.
        return null;
    }

    final class OptInBinder extends Binder {
        OptInBinder() {
        }

        @Override
        protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unverified calls return false and leave the reply untouched.
            if (StringUtil.isNullOrEmpty(OptInService.this.getVerifiedCallerPackage())) {
                return false;
            }
            final Bundle readBundle = data.readBundle();
            // A request without a command is handled like optin, and the log then also records an
            // upgrade message.
            String string = readBundle.getString("_yconfigoptincommand");
            if (StringUtil.isNullOrEmpty(string)) {
                final String string2 = readBundle.getString("_yconfigoptinexp");
                final String string3 = readBundle.getString("_yconfigoptinbucket");
                try {
                    OptInService.this.executor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            // Runs on the executor thread, so the binder call returns before the
                            // selection file is written.
                            YConfig.getInstance(OptInService.this.getApplicationContext());
                            IOUtils.persistBucketSelection(string2, string3);
                        }
                    });
                } catch (RejectedExecutionException unused) {
                    Log.error(OptInService.TAG, "Opt-in action rejected");
                }
                Log.error(OptInService.TAG, "Please upgrade to the latest data debugger in dogfood");
            } else {
                // c starts at 65535, meaning unknown. The hash test narrows the candidates and
                // equals confirms them, giving 0 for cleanup, 1 for optin and 2 for optout.
                // Unknown commands match no branch and do nothing.
                char c = 65535;
                int hashCode = string.hashCode();
                if (hashCode != -1010131013) {
                    if (hashCode != 105962264) {
                        if (hashCode == 856774308 && string.equals("cleanup")) {
                            c = 0;
                        }
                    } else if (string.equals("optin")) {
                        c = 1;
                    }
                } else if (string.equals("optout")) {
                    c = 2;
                }
                // Cleanup is queued on the executor, after any writes queued before it.
                if (c == 0) {
                    try {
                        OptInService.this.executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                OptInService.cleanup();
                            }
                        });
                    } catch (RejectedExecutionException unused0) {
                        Log.error(OptInService.TAG, "Opt-in action rejected");
                    }
                } else if (c != 1) {
                    if (c == 2) {
                        // The experiment and bucket values are read now, on the binder thread, and
                        // captured for the queued task.
                        final String string4 = readBundle.getString("_yconfigoptinexp");
                        final String string5 = readBundle.getString("_yconfigoptinbucket");
                        try {
                            OptInService.this.executor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    YConfig.getInstance(OptInService.this.getApplicationContext());
                                    IOUtils.deleteBucketSelection(string4, string5);
                                }
                            });
                        } catch (RejectedExecutionException unused2) {
                            Log.error(OptInService.TAG, "Opt-in action rejected");
                        }
                    }
                } else {
                    // Same work as the command-less path: the selection is persisted on the
                    // executor, but no upgrade message is logged.
                    final String string6 = readBundle.getString("_yconfigoptinexp");
                    final String string7 = readBundle.getString("_yconfigoptinbucket");
                    try {
                        OptInService.this.executor.execute(new Runnable() {
                            @Override
                            public final void run() {
                                YConfig.getInstance(OptInService.this.getApplicationContext());
                                IOUtils.persistBucketSelection(string6, string7);
                            }
                        });
                    } catch (RejectedExecutionException unused3) {
                        Log.error(OptInService.TAG, "Opt-in action rejected");
                    }
                }
            }
            // After dispatch, the parcel is also passed to Binder's own onTransact, and its result
            // is returned to the caller.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Created once per service instance, and one binder serves every bound client.
     */
    final Binder binder = new OptInBinder();
}
