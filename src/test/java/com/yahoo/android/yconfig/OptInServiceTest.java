package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.yahoo.android.yconfig.internal.data.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The opt-in service refuses callers that are not signed with the data debugger's certificate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptInServiceTest {

    @Test
    public void anUnsignedCallerCannotChooseABucket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YConfig.getInstance(app);
        Intent intent = new Intent(app, OptInService.class);
        OptInService service = Robolectric.buildService(OptInService.class, intent).create().get();
        IBinder binder = service.onBind(intent);

        Bundle command = new Bundle();
        command.putString("_yconfigoptincommand", "optin");
        command.putString("_yconfigoptinexp", "homepage_layout");
        command.putString("_yconfigoptinbucket", "cards");
        Parcel data = Parcel.obtain();
        data.writeBundle(command);
        boolean handled = binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, 0);
        data.recycle();
        Thread.sleep(200);

        assertFalse(handled);
        assertNull(IOUtils.readBucketSelection().optString("homepage_layout", null));
        assertEquals(0, IOUtils.readBucketSelection().length());
    }
}
