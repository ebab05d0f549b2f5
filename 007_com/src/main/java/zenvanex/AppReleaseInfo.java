/*
 * Supplies fixed build and release details by overriding each ReleaseInfo getter to return a
 * private static constant, and gives a command-line entry point that hands this class to
 * JReleaseInfoViewer for display.
 */
package zenvanex;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo
extends ReleaseInfo {

	/**
	 * Held as epoch milliseconds; getBuildDate returns this one shared Date object every call, so
	 * changing it through a returned reference changes what later calls return.
	 */
	private static Date buildDate		= new Date(1469397333322L);

	@Override
	public Date getBuildDate() {
		return buildDate;
	}

	private static String project		= "SpiritHL7V3Persistence";

	@Override
	public String getProject() {
		return project;
	}

	private static String buildTimeStamp		= "20160724-2355";

	@Override
	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}
	private static String copyright		= "Example Vendor GmbH.";

	@Override
	public String getCopyright() {
		return copyright;
	}
	private static String mail		= "office@vendor.example";

	@Override
	public String getMail() {
		return mail;
	}
	private static String version		= "TS-3.2.0";

	@Override
	public String getVersion() {
		return version;
	}
	private static String buildRevision		= "0";

	@Override
	public String getBuildRevision() {
		return buildRevision;
	}
	private static String company		= "Example Vendor GmbH.";

	@Override
	public String getCompany() {
		return company;
	}
	private static String buildHost		= "jenkins 10.10.8.68";

	@Override
	public String getBuildHost() {
		return buildHost;
	}
	private static String buildNumber		= "112";

	@Override
	public String getBuildNumber() {
		return buildNumber;
	}
	private static String home		= "http://www.vendor.example";

	@Override
	public String getHome() {
		return home;
	}
	/**
	 * Picks between the viewer's two outputs from the first argument only; anything after it is
	 * ignored.
	 */
	public static void main(String[] args) throws Exception {
		// The length test runs first so an empty array never reaches args[0]; only an exact "-t"
		// selects showText, and any other value or no argument goes to showInfo.
		if (args.length != 0 && args[0].equals("-t")) {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
