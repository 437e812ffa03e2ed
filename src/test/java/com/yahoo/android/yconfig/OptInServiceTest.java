/*
 * Drives the opt-in service through its binder the way an outside app would, and checks that only
 * a caller whose package is signed with the expected certificate gets its bucket choice stored and
 * applied. A local config server first puts every device in one variant and the value is read
 * once. Then an unsigned caller and a signed caller each send an opt-in command. The stored
 * selection, read back through IOUtils, must change the value after the next config setup.
 * ConfigManager's singleton and the server are reset around each test so runs share no state.
 */
package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.yahoo.android.yconfig.internal.data.IOUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The opt-in service: a caller signed with the data debugger's certificate chooses an experiment's
 * bucket, and the app reads that variant's values from its next start on; others are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigManagerTest.App.class)
public class OptInServiceTest {
    /**
     * Hex text of the certificate put on the fake debugger package's signature; the signed half of
     * the test depends on the service accepting a caller whose package carries it.
     */
    private static final String DEBUGGER_CERTIFICATE = "30820333308202f102044b887daa300b06072a8648ce3804030500307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341301e170d3130303232373032303432365a170d3430303232363032303432365a307f310b3009060355040613025553311330110603550408130a43616c69666f726e6961311230100603550407130953756e6e7976616c6531143012060355040a0c0b5961686f6f2120496e632e31163014060355040b0c0d5961686f6f21206d6f62696c653119301706035504030c105961686f6f21206d6f62696c65204341308201b83082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818500028181009927bea77680905b22a0da8806087c8bc97332bac16527d0d6aaafcce7d0425db9ef357ef2a85cba985636a98b4364a052130913b3859787b416d06b87a0dd3e0b65c74b67876687439ed444a1f1d95f1d0acc64d6ac6598d59abd5495452660c0b273bbb26d15e52dd14295b414d49160a91aebc3ca6242d660e8905b10ad1b300b06072a8648ce3804030500032f00302c0214346ed096f5206e9ba969235f426676f100cf7eaf02141c1d9e87cab2b668cb0c16e5cf3096f3459f9b3b";

    /**
     * Config manager rule from ConfigManagerTest, applied once around the whole class.
     */
    @ClassRule public static final ExternalResource configManager = ConfigManagerTest.keptConfigManager();

    /**
     * Runs before and after each test, so neither a leftover singleton nor a running server
     * carries into the next test or outlives the last.
     */
    @Before
    @After
    public void dropConfigManager() throws Exception {
        // ConfigManager keeps its singleton in a private static field; nulling it by reflection
        // makes the next lookup build a fresh manager.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // stopServer is an instance method, so a throwaway ConfigManagerTest is made just to call
        // it.
        new ConfigManagerTest().stopServer();
    }

    @Test
    public void onlyTheSignedDebuggersOptInChangesTheValueReadAtTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ns = app.getPackageName();
        YConfig config = YConfig.getInstance(app);
        // The config server assigns every device the "wide" variant.
        ConfigManagerTest.startServer().experiments = new JSONObject().put("layout", new JSONObject()
                .put("shares", new JSONObject().put("narrow", 0).put("wide", 100)).put("variants", new JSONObject()
                        .put("narrow", new JSONObject().put(ns, new JSONObject().put("columns", 1)))
                        .put("wide", new JSONObject().put(ns, new JSONObject().put("columns", 3)))));
        // setUp returns the setup's error, null on success; null here means the server's answer,
        // with wide at a 100 share, was applied.
        assertNull(ConfigManagerTest.setUp(config));
        // Wide sets columns to 3 in this package's namespace; the fallback 0 would mean the key is
        // missing.
        assertEquals(3, config.getDefaultConfig().getInt("columns", 0));

        Intent intent = new Intent(app, OptInService.class);
        // Robolectric builds and creates the service; onBind hands back the binder an outside app
        // would get.
        OptInService service = Robolectric.buildService(OptInService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        // No installed package is mapped to the calling uid yet, so the call is refused and
        // transact returns false.
        assertFalse(optIn(binder, "layout", "narrow"));
        // A stored choice shows up only later, as the polling below shows; the pause gives a
        // wrongly accepted call time to land before checking that nothing was stored.
        Thread.sleep(200);
        // With a null fallback, optString returns null when there is no layout entry.
        assertNull(IOUtils.readBucketSelection().optString("layout", null));

        PackageInfo debugger = new PackageInfo();
        debugger.packageName = "com.example.datadebugger";
        debugger.signatures = new Signature[] {new Signature(DEBUGGER_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(debugger);
        // transact runs in this process, so Binder.getCallingUid is this process's uid; mapping it
        // to the debugger package makes the service see the call as coming from the signed
        // debugger.
        shadowOf(app.getPackageManager()).setPackagesForUid(Binder.getCallingUid(), debugger.packageName);
        optIn(binder, "layout", "narrow");
        // Polls up to 100 times at 20 ms, about 2 seconds, until any selection is stored.
        for (int i = 0; i < 100 && IOUtils.readBucketSelection().length() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("narrow", IOUtils.readBucketSelection().optString("layout"));
        // The next start applies the choice to the server's answer.
        assertNull(ConfigManagerTest.setUp(config));
        // Narrow sets columns to 1, so 1 proves the stored selection beat the server's 100 share
        // for wide.
        assertEquals(1, config.getDefaultConfig().getInt("columns", 0));
    }

    /**
     * Sends one opt-in command as a remote client would: a Bundle with the command, experiment and
     * bucket keys, written into a parcel as the transaction's only content. Returns what transact
     * reports, false when the service refuses.
     */
    private static boolean optIn(IBinder binder, String experiment, String bucket) throws Exception {
        Bundle command = new Bundle();
        command.putString("_yconfigoptincommand", "optin");
        command.putString("_yconfigoptinexp", experiment);
        command.putString("_yconfigoptinbucket", bucket);
        Parcel data = Parcel.obtain();
        data.writeBundle(command);
        try {
            // No reply parcel is passed and flags are 0, so the call is not one-way but nothing
            // comes back besides the boolean.
            return binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, 0);
        } finally {
            // Parcels come from a pool; recycling in finally returns this one even when transact
            // throws.
            data.recycle();
        }
    }
}
