package com.yahoo.analytics.network;

import android.content.Context;

import com.yahoo.executor.BaseExecutor;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.analytics.event.UserProvider;

import java.util.Properties;

/// <summary>
/// <code>StandardAppInstance</code> is a concrete implementation of
/// <code>BaseTransferManager</code> which provides the user and
/// device values.
/// </summary>
public final class StandardAppInstance extends BaseTransferManager {
    /**
     * Constructs a <code>StandardAppInstance</code>.
     *
     * @param queueName  The name of the <code>StandardAppInstance</code>
     * @param executor   The <code>Executor</code> on which the instance will
     *                   run
     * @param data       The configuration parameters
     * @param context    The <code>Context</code> for the instance
     */
    public StandardAppInstance(final String queueName,
                               final BaseExecutor executor,
                               final Properties data,
                               final Context context) {
        super(queueName, executor, data, context);
    }


    @Override
    protected void refreshData() {
        super.refreshData();

        // Every user and device value is read once here and stored as a string. Later changes are
        // not seen until initialize runs again.
        currentData = new UserProvider(StringUtils.getUserId(), StringUtils.getDeviceId(), StringUtils.getDeviceModel(), StringUtils.getOsVersion(),
                StringUtils.getDeviceType(this.context), StringUtils.getDeviceBrand(), StringUtils.getDeviceManufacturer(),
                StringUtils.getAdvertisingId(this.context), StringUtils.getCarrier(), StringUtils.getLocale());

        // Listeners are notified only after currentData holds the new provider.
        notifyListeners();
    }
}
