/*
 * Holds fixed release metadata in static fields, each exposed through an instance getter, and
 * offers a main entry that passes this class to a JReleaseInfoViewer to display it. Main picks
 * between two display calls from its first command-line argument.
 */
package dorledex;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

    private static Date buildDate = new Date(1603192383195L);
    /**
     * The fields are static, so every instance reports the same values, and this getter returns
     * the one shared Date object rather than a new one per call.
     */
    public Date getBuildDate() {
        return buildDate;
    }

    private static String project = "DorleDex";
    public String getProject() {
        return project;
    }

    private static String buildTimeStamp = "20201020-1313";
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright = "Example Vendor Ltd.";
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

    private static String company = "Example Vendor Ltd.";
    public String getCompany() {
        return company;
    }

    private static String buildHost = "jenkins 10.10.8.68";
    public String getBuildHost() {
        return buildHost;
    }

    private static String buildNumber = "1141";
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";
    public String getHome() {
        return home;
    }

    public static void main( String[] args ) throws Exception {
        // Only an exact first argument of -t selects showText; no arguments, or any other first
        // argument such as -T, leads to showInfo. Testing the length first keeps args[0] from
        // being read on an empty array.
        if ( args.length == 0 || ! args[0].equals("-t") ) {
            // Both branches build the viewer from the class object, not an instance of it; only
            // the show call differs.
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
        else {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        }
    }


}
