/*
 * Holds fixed build metadata in static fields and returns each value through an instance getter,
 * and its main method passes this class to a release-info viewer that shows the data as text or as
 * info, chosen by the first argument.
 */
package pelverel;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {
	/**
	 * The build date is kept as milliseconds since the epoch.
	 */
	private static Date buildDate = new Date(1469397329709L);

	public Date getBuildDate() {
		return buildDate;
	}

	private static String project = "SpiritHL7V3Web";

	public String getProject() {
		return project;
	}

	private static String buildTimeStamp = "20160724-2355";

	public String getBuildTimeStamp() {
		return buildTimeStamp;
	}

	private static String copyright = "Example Vendor Inc.";

	public String getCopyright() {
		return copyright;
	}

	private static String mail = "office@vendor.example";

	public String getMail() {
		return mail;
	}

	private static String version = "TS-3.2.0";

	public String getVersion() {
		return version;
	}

	private static String buildRevision = "0";

	public String getBuildRevision() {
		return buildRevision;
	}

	private static String company = "Example Vendor Inc.";

	public String getCompany() {
		return company;
	}

	private static String buildHost = "jenkins 10.10.8.68";

	public String getBuildHost() {
		return buildHost;
	}

	private static String buildNumber = "112";

	public String getBuildNumber() {
		return buildNumber;
	}

	private static String home = "http://www.vendor.example";

	public String getHome() {
		return home;
	}

	public static void main(String[] args) throws Exception {
		// Checking the length first stops an empty argument array from throwing on args[0]. Only
		// an exact "-t" chooses text output.
		if ((args.length != 0) && args[0].equals("-t")) {
			// The viewer gets the class object, not an instance of it.
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		}
	}
}
