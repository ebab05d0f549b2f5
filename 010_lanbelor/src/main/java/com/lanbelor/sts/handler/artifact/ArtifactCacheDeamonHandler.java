/*
 * Daemon callback that removes expired artifacts from the shared singleton cache on each run and
 * logs how many were removed.
 */
package com.lanbelor.sts.handler.artifact;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;

public class ArtifactCacheDeamonHandler extends SusiHandlerExecutionCallBack<DaemonTransactionInstance> {
    @Override
    public HandlerTerminationCondition execute(DaemonTransactionInstance trans) throws SException {
        trans.stl().info("Deleting expired Artifacts from the DataBank");
        int count = ArtifactAssertionCache.getInstance().purgeExpiredArtifacts();
        trans.stl().info(count + " expired Artifacts were deleted");
        // Always returns CONTINUE, so a purge never ends processing by itself.
        return HandlerTerminationCondition.CONTINUE;
    }
}
