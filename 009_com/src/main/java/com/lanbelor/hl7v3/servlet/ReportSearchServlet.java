/*
 * Serves a JSON statistics report on a JAX-RS GET of /Report. It looks up the startup bean through
 * JNDI and asks it for server statistics under the PIX manager configuration. It then overlays the
 * transaction statistics kept in the shared ServerStatisticsCache.
 */
package com.lanbelor.hl7v3.servlet;

import com.lanbelor.hl7v3.interfaces.command.ServerStatistics;
import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.server.singleton.PIXManagerServerSingleton;
import com.lanbelor.hl7v3.ws.server.impl.MessageLogger;
import com.lanbelor.hl7v3.ws.soap.ServerStatisticsCache;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

@Path("/Report")
public class ReportSearchServlet {
  @GET
  @Produces("application/json")
  public ServerStatistics getReport(String endCreationDate) {
    // Stays null if the lookup or any later step throws, so a failed request returns an empty body
    // instead of an error.
    ServerStatistics ret = null;

    MessageLogger log_message = new MessageLogger(PIXManagerServerSingleton.getInstance().getDeviceName(),
        PIXManagerServerSingleton.getInstance().getActorName(),
        "Retrieve Statistics Report");
    try {
      PIXManagerConfiguration pix_config = PIXManagerServerSingleton.getInstance().getConfiguration();
      Context cont = new InitialContext();
      Object obj = cont.lookup("java:app/hl7v3/startup");

      StartUp erm = (StartUp) PortableRemoteObject.narrow(obj, StartUp.class);
      ret = erm.getServerStatistics(pix_config, log_message);
      // Transaction figures come from the in-memory cache, not from the bean, and replace whatever
      // the bean put there.
      ret.setTransactionStatistics(ServerStatisticsCache.getInstance().getTransactionStatistics());
    } catch (Exception e) {
      log_message.addError("Error while retrieving the Statistics Report", e);
    } finally {
      // Runs on success and failure alike, so the entries gathered for this request are committed
      // once.
      log_message.log();
    }

    return ret;
  }

}
