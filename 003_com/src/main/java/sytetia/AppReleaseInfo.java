/*
 * Supplies fixed build and release metadata through getters over static fields, for the release
 * info base class. The main method hands this class to JReleaseInfoViewer and prints the data as
 * text when the first argument is "-t", otherwise calls showInfo.
 */
package sytetia;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;

public class AppReleaseInfo extends com.lanbelor.releaseinfo.ReleaseInfo {

    /**
     * Build time stored as a fixed millisecond value; every call returns the same shared Date, so
     * a caller that changes it changes what later calls see.
     */
    private static java.util.Date buildDate = new java.util.Date(1469397324681L);
    public java.util.Date getBuildDate() {
		return buildDate;
    }

    private static String project = "SpiritHL7V3Configuration";
    public String getProject() {
		return project;
    }

    private static String buildTimeStamp = "20160724-2355";
    public String getBuildTimeStamp() {
		return buildTimeStamp;
    }

    private static String copyright = "Example Vendor GmbH.";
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

    private static String company = "Example Vendor GmbH.";
    public String getCompany() {
		return company;
    }

    private static String buildHost = "jenkins 203.0.113.68";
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
	    // Only the first argument is checked: "-t x" gives text output, while "x -t" or no
	    // arguments fall through to showInfo.
	    if (args.length != 0) {
	        if (args[0].equals("-t")) {
	            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
	            view.showText();
	            return;
	        }
	    }
	    JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
	    view.showInfo();
	}

}
