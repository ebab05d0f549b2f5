/*
 * Starts and stops the HL7v3 web services around the JAX-WS servlet's lifecycle. init first checks
 * the license against the patient link group count. It then prepares the SQL, audit and matching
 * setup and starts four IHE actors through a startup bean found by JNDI. A static one-thread
 * scheduler then refreshes database statistics into ServerStatisticsCache every hour. destroy
 * shuts the scheduler down and stops the same four actors in the same order. A license failure
 * aborts init with a ServletException, while a failure in the later startup steps is only logged.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.ServerStatistics;
import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.server.singleton.PDQSupplierServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXConsumerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.server.singleton.XCPDGatewayServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;
import com.lanbelor.hl7v3.ws.soap.ServerStatisticsCache;
import com.lanbelor.license.LicenseEnforcer;
import com.lanbelor.license.enforcement.ComponentLimitCallback;
import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.Product;
import com.lanbelor.translog.log.obj.LongValue;
import com.lanbelor.translog.log.obj.STLTag;
import com.sun.xml.ws.transport.http.servlet.WSServlet;

import jakarta.servlet.ServletException;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class SpiritPIXManagerWSServlet extends WSServlet {

  /**
   * Static and non-final, so one scheduler serves every instance, and init can replace it after
   * destroy has shut it down.
   */
  private static ScheduledExecutorService SCHEDULED_EXECUTOR_SERVICE = Executors.newScheduledThreadPool(1);
  private static final long serialVersionUID = -2386882021357755689L;

  @Override
  public void init() throws ServletException {
    // Runs the JAX-WS servlet setup before any license or actor work, so the endpoints are
    // configured even if startup later fails.
    super.init();

    PIXManagerConfiguration pix_config = null;
    MessageLogger log_message = new MessageLogger(PIXManagerServerSingleton.getInstance().getDeviceName(),
        PIXManagerServerSingleton.getInstance().getActorName(),
        "HL7V3 SERVER START");

    try {
      pix_config = PIXManagerServerSingleton.getInstance().getConfiguration();
      StartUp erm = getStartupBean();
      // The link group count is the figure the license limit is checked against.
      Long linkgroupCount = erm.getLinkgroupCount(pix_config, log_message);
      // Without a count there is nothing to compare against, so this is turned into a license
      // failure rather than skipped.
      if (linkgroupCount == null) {
        throw new Exception("Can not get Patient Count, no License Enforcement possible!");
      }
      // The limit is read once here and captured by the callback, so it does not follow counts
      // that change after startup.
      LicenseEnforcer.enforceComponentWithLimit(Product.EHR, new ComponentLimitCallback() {
        @Override
        public int calculateComponentLimit() {
          return linkgroupCount.intValue();
        }

        @Override
        public Component assignedComponent() {
          return Component.PIX;
        }
      }, log_message);
    } catch (Exception e) {
      log_message.addError("Error while checking the License", e);
      // Rethrowing makes init fail, so the startup block below never runs without a passing
      // license check. The finally still commits the log first.
      throw new ServletException("No Valid License Found", e);
    } finally {
      log_message.log();
    }

    // Reached only after the license block succeeded, so pix_config has been assigned by this
    // point.
    try {
      long millis = System.currentTimeMillis();
      StartUp erm = getStartupBean();
      // The SQL, audit and matching-engine steps run before any actor starts, so the actors begin
      // with the configuration already in place.
      erm.printSQL(pix_config, log_message);
      erm.updateAuditConfiguration(log_message, pix_config.isTrackingPatientHistoryEnabled());
      erm.reloadMatchingEngine(pix_config, log_message);
      // Each actor is started with its own singleton's configuration. If one start throws, the
      // actors after it are not started, and the catch below only logs.
      erm.start(PIXManagerServerSingleton.getInstance().getConfiguration(),
          IHEActor.PAT_IDENTITY_X_REF_MGR, log_message);
      erm.start(PDQSupplierServerSingleton.getInstance().getConfiguration(),
          IHEActor.PDS, log_message);
      erm.start(XCPDGatewayServerSingleton.getInstance().getConfiguration(),
          IHEActor.RESP_GATEWAY, log_message);
      erm.start(PIXConsumerServerSingleton.getInstance().getConfiguration(),
          IHEActor.PAT_IDENTITY_CONSUMER, log_message);

      // A shutdown executor rejects new tasks, so a fresh pool is made when init runs again after
      // destroy.
      if (SCHEDULED_EXECUTOR_SERVICE.isShutdown()) {
        SCHEDULED_EXECUTOR_SERVICE = Executors.newScheduledThreadPool(1);
      }
      // First run is one minute after startup, then every 60 minutes. The lambda reuses the
      // startup bean looked up above instead of doing a new lookup.
      SCHEDULED_EXECUTOR_SERVICE.scheduleAtFixedRate(() -> {
        MessageLogger jobLogMessage = new MessageLogger(PIXManagerServerSingleton.getInstance().getDeviceName(),
            PIXManagerServerSingleton.getInstance().getActorName(),
            "HL7V3 RETRIEVE STATISTICS");
        try {
          jobLogMessage.info("ServerStatistics.getDatabaseStatistics: Start Queries");
          // Each run logs under its own logger, so a failed query is recorded and swallowed and
          // the next scheduled run still happens.
          final ServerStatistics ret = erm.getServerStatistics(PIXManagerServerSingleton.getInstance().getConfiguration(), jobLogMessage);
          jobLogMessage.info("ServerStatistics.getDatabaseStatistics: Enriching STL with Stats");
          jobLogMessage.addValue(new LongValue(STLTag.TAG_LINKGROUPCOUNT, ret.getDataBaseStatistics().getLinkGroupCount()));
          jobLogMessage.addValue(new LongValue(STLTag.TAG_PATIENTCOUNT, ret.getDataBaseStatistics().getPatientCount()));
          jobLogMessage.info("ServerStatistics.getDatabaseStatistics: Caching DB Stats");
          // Only the database part of the statistics is cached here, so other parts of the cache
          // are left as they are.
          ServerStatisticsCache.getInstance().setDatabaseStatistics(ret.getDataBaseStatistics());
        } catch (Exception e) {
          jobLogMessage.error("Unable to retrieve Server Statistics", e);
        } finally {
          jobLogMessage.log();
        }

      }, 1, 60, TimeUnit.MINUTES);

      // Elapsed time covers the bean lookup through scheduling the job, but not the license check.
      log_message.addInfo("StartUp ends in " + (System.currentTimeMillis() - millis) + " ms");
    } catch (Exception e) {
      // Logged only, so the servlet stays in service even if an actor or the scheduler failed to
      // start.
      log_message.addError("Error during WS Startup", e);
    } finally {
      log_message.log();
    }
  }

  /**
   * Each call does a fresh JNDI lookup and narrows the result to StartUp. Naming errors propagate
   * to the caller.
   */
  private static StartUp getStartupBean() throws Exception {
    Context cont = new InitialContext();
    Object obj = cont.lookup("java:app/hl7v3/startup");

    return (StartUp) PortableRemoteObject.narrow(obj, StartUp.class);
  }

  @Override
  public void destroy() {
    super.destroy();
    // Shutting the scheduler down cancels the statistics job; a later init makes a new one.
    SCHEDULED_EXECUTOR_SERVICE.shutdown();
    // The scheduler is already shut down here, so a failure while stopping actors cannot leave the
    // statistics job running.
    MessageLogger log_message = new MessageLogger(PIXManagerServerSingleton.getInstance().getDeviceName(),
        PIXManagerServerSingleton.getInstance().getActorName(),
        "HL7V3 SERVER STOP");
    try {
      long millis = System.currentTimeMillis();

      Context cont = new InitialContext();
      Object obj = cont.lookup("java:app/hl7v3/startup");

      StartUp erm = (StartUp) PortableRemoteObject.narrow(obj, StartUp.class);
      // Actors stop in the same order they were started in init, and a failing stop skips the ones
      // after it.
      erm.stop(PIXManagerServerSingleton.getInstance().getConfiguration(),
          IHEActor.PAT_IDENTITY_X_REF_MGR, log_message);
      erm.stop(PDQSupplierServerSingleton.getInstance().getConfiguration(),
          IHEActor.PDS, log_message);
      erm.stop(XCPDGatewayServerSingleton.getInstance().getConfiguration(),
          IHEActor.RESP_GATEWAY, log_message);
      erm.stop(PIXConsumerServerSingleton.getInstance().getConfiguration(),
          IHEActor.PAT_IDENTITY_CONSUMER, log_message);

      log_message.addInfo("Stop ends in " + (System.currentTimeMillis() - millis) + " ms");
    } catch (Exception e) {
      log_message.addError("Error during WS Stop", e);
    } finally {
      log_message.log();
    }
  }
}
