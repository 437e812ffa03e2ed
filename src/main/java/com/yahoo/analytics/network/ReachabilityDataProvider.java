package com.yahoo.analytics.network;

import android.content.Context;

import com.yahoo.analytics.event.LogConfig;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.executor.BaseExecutor;

import java.util.Properties;

/**
 * This class will be responsible for connection management.
 * Since this class extends BaseTransferManager, this also provides all the
 * listener support methods.
 */

public final class ReachabilityDataProvider extends BaseTransferManager {
    public ReachabilityDataProvider(String tag, BaseExecutor handler, Properties p,
                             Context context) {
        super(tag, handler, p, context);
    }

    @Override
    protected final void refreshData() {
        // Keeps the executor check in the base class.
        super.refreshData();
        // Each call replaces the whole network snapshot; TransferManager reads its connected flag.
        this.currentData = new LogConfig(
                StringUtils.getNetworkType(context),
                StringUtils.getProxyAddress(),
                StringUtils.getCarrierName(context),
                StringUtils.getCarrierCode(context),
                StringUtils.getNetworkSubtype(context),
                StringUtils.isRoaming(context),
                StringUtils.isConnected(context)
        );
        notifyListeners();
    }



    protected final void initializeAsync() {
        // The refresh and notification run as a task on this manager's executor; callers read the
        // result through getCurrentData.
        execute(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }
}
