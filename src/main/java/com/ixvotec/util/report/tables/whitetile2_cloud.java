/*
 * Sends one tracking record from a background thread. report fills the fields with the time in
 * seconds, the action, the deploy version, a fixed resource version and the network state. It then
 * builds a string from them and hands it with the table name to the native report call, ignoring
 * any exception or error.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.NetUtil;
import com.ixvotec.util.concurrent.BackgroundThread;
import com.ixvotec.util.report.BaseTracker;

public class whitetile2_cloud extends BaseTracker {

    public whitetile2_cloud(){
        super("whitetile2_cloud2");
    }
    public void report(final byte action, final String version){
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Milliseconds divided by 1000 gives whole seconds, so 12345 ms becomes 12.
                    setValue("uptime",  System.currentTimeMillis() / 1000);
                    setValue("action", action);
                    setValue("deploy_version", version);
                    setValue("resource_version", "0");
                    setValue("network", NetUtil.getNetworkState(GameApp.mContext));
                    String tableName = getTableName();
                    String data = buildToReportStr();
                    NativeUtil.reportData(tableName, data, true);
                }catch (Exception | Error ignored){
                }
            }
        });
    }

}
