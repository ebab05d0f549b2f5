/*
 * Supplies fixed release metadata by overriding each ReleaseInfo getter with a value held in a
 * static field, and its main method hands this class to a JReleaseInfoViewer that presents that
 * metadata either through showInfo or as text.
 */
package ralravan;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

	/**
	 * Each getter returns its own static field, so every instance reports the same values.
	 */
	private static Date buildDate = new Date(1603192427553l);
	@Override
	public Date getBuildDate() {return buildDate;}

	private static String project = "SpiritHL7Consumer";
	@Override
	public String getProject() {return project;}

	private static String buildTimeStamp = "20201020-1313";
	@Override
	public String getBuildTimeStamp() {return buildTimeStamp;}

	private static String copyright = "Example Vendor GmbH.";
	@Override
	public String getCopyright() {return copyright;}

	private static String mail = "office@vendor.example";
	@Override
	public String getMail() {return mail;}

	private static String version = "TS-3.2.0";
	@Override
	public String getVersion() {return version;}

	private static String buildRevision = "0";
	@Override
	public String getBuildRevision() {return buildRevision;}

	private static String company = "Example Vendor GmbH.";
	@Override
	public String getCompany() {return company;}

	private static String buildHost = "jenkins 203.0.113.68";
	@Override
	public String getBuildHost() {return buildHost;}

	private static String buildNumber = "1141";
	@Override
	public String getBuildNumber() {return buildNumber;}

	private static String home = "http://www.vendor.example";
	@Override
	public String getHome() {return home;}


	public static void main(String args[]) throws Exception
	{
		// With no arguments, or any first argument other than exactly "-t", showInfo is used; only
		// "-t" selects showText, and any further arguments are ignored.
		if (args.length == 0 || !args[0].equals("-t")) {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showInfo();
		} else {
			JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			view.showText();
		}
	}
}
