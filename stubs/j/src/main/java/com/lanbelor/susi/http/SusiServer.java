/*
 * Stand-in for the maker's "susi" runtime: the host program. It reads the configuration file,
 * starts each service, serves them through SusiServlet in an embedded Tomcat on the port of the
 * root attribute "port" (or the second argument), and runs each DaemonTransaction every
 * "interval" seconds.
 *
 *   java com.lanbelor.susi.http.SusiServer sts-config.xml [port]
 */
package com.lanbelor.susi.http;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.daemon.DaemonTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

public class SusiServer {
	private final SusiHostCfg cfg;
	private final Tomcat tomcat = new Tomcat();
	private final ScheduledExecutorService daemons = Executors.newSingleThreadScheduledExecutor();

	public SusiServer(SusiHostCfg cfg, int port) throws Exception {
		this.cfg = cfg;
		File base = Files.createTempDirectory("susi").toFile();
		tomcat.setBaseDir(base.getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector();
		Context ctx = tomcat.addContext("", base.getAbsolutePath());
		Tomcat.addServlet(ctx, "susi", new SusiServlet(cfg));
		ctx.addServletMappingDecoded("/*", "susi");
	}

	public void start() throws Throwable {
		STL stl = new STL();
		for (final SusiBaseServiceImpl s : cfg.services()) {
			s.start(stl);
			for (final SusiTransaction t : s.transactions())
				if (t instanceof DaemonTransaction)
					daemons.scheduleWithFixedDelay(() -> runDaemon(s, t), ((DaemonTransaction) t).interval(), ((DaemonTransaction) t).interval(), TimeUnit.SECONDS);
		}
		tomcat.start();
		stl.info("susi started on port " + port());
	}

	static void runDaemon(SusiBaseServiceImpl s, SusiTransaction t) {
		STL stl = new STL();
		try {
			t.createTransactionInstance(new SusiTransactionData(null, null), s, t, stl).execute();
		} catch (SException e) {
			stl.error(e);
		}
	}

	public int port() {
		return tomcat.getConnector().getLocalPort();
	}

	public void stop() throws Throwable {
		daemons.shutdownNow();
		tomcat.stop();
		tomcat.destroy();
		for (SusiBaseServiceImpl s : cfg.services())
			s.stop(new STL());
	}

	public static void main(String[] args) throws Throwable {
		SusiHostCfg cfg = SusiHostCfg.load(new File(args[0]));
		int port = Integer.parseInt(args.length > 1 ? args[1] : cfg.hostAttr("port", "8080"));
		new SusiServer(cfg, port).start();
	}
}
