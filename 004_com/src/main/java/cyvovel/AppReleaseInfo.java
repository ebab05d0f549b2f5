/*
 * Supplies fixed build and release metadata by overriding each ReleaseInfo getter with a static
 * field value. Main passes this class to JReleaseInfoViewer, which shows the metadata as text or
 * through its info view depending on the first argument.
 */
package cyvovel;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {

    /**
     * Date takes milliseconds since the epoch; the trailing lowercase l makes the literal a long,
     * which it must be since the value exceeds int range.
     */
    private static Date buildDate = new Date(1603192436843l);
    @Override
    public Date getBuildDate() {
        return buildDate;
    }

    private static String project = "SpiritIdentityProvider2";
    @Override
    public String getProject() {
        return project;
    }

    private static String buildTimeStamp = "20201020-1313";
    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }

    private static String copyright = "Example Vendor Corp.";
    @Override
    public String getCopyright() {
        return copyright;
    }

    private static String mail = "office@vendor.example";
    @Override
    public String getMail() {
        return mail;
    }

    private static String version = "TS-3.2.0";
    @Override
    public String getVersion() {
        return version;
    }

    private static String buildRevision = "0";
    @Override
    public String getBuildRevision() {
        return buildRevision;
    }

    private static String company = "Example Vendor Corp.";
    @Override
    public String getCompany() {
        return company;
    }

    private static String buildHost = "jenkins 10.10.8.68";
    @Override
    public String getBuildHost() {
        return buildHost;
    }

    private static String buildNumber = "1141";
    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    private static String home = "http://www.vendor.example";
    @Override
    public String getHome() {
        return home;
    }

    public static void main(String[] args) throws Exception {

        // Only an exact first argument "-t" picks the text view; no arguments or any other first
        // argument, such as "-T", goes to showInfo. Checking the length first keeps args[0] from
        // throwing on an empty array.
        if (args.length != 0 && args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {

            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }

}
