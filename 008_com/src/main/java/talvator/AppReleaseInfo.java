package talvator;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * The implementation of the ReleaseInfo for the
 * TalvaTor project.
 */
public class AppReleaseInfo extends ReleaseInfo {

	/** the build date */
    private static Date   buildDate  = new Date(1469397363699L);
	/**
	 * Every getter returns a static value that is fixed in the source, so the answers never change
	 * at runtime.
	 */
	@Override
    public Date getBuildDate() {
		return buildDate;
	}

	/** the project name */
    private static String project = "SpiritHL7V3Logic";
	@Override
    public String getProject() {
		return project;
	}
	
	/** the build time stamp */
    private static String buildTimeStamp = "20160724-2356";
	@Override
    public String getBuildTimeStamp() {
		return buildTimeStamp;	
	}

	/** the copyright information */
    private static String copyright = "Example Vendor Company";
	@Override
    public String  getCopyright(){
		return copyright;
	}

	/** the mail */
    private static String mail = "office@vendor.example";
	@Override
    public String getMail() {
		return mail;
	}

	/** the version */
    private static String version = "TS-3.2.0";
	@Override
    public String getVersion() {
		return version;
	}

	/** the build revision */
    private static String buildRevision = "0";
	@Override
    public String getBuildRevision() {
		return buildRevision;
	}
	
	/** the company */
    private static String company	     = "Example Vendor Company";
	@Override
    public String getCompany() {
	    return company;
    }
	
	/** The host where the build was performed */
    private static String buildHost			= "jenkins 10.10.8.68";
	@Override
    public String getBuildHost() {
    	return buildHost;
    }
	
    /** The build number used by the build technique */
    private static String buildNumber = "112";
	@Override
	public String getBuildNumber() {
		return buildNumber;
	}

	/** The home page of the project */
	private static String home = "http://www.vendor.example";
	@Override
	public String getHome() {
		return home;
	}

	/**
	 * This will launch the View and the contained utilities.
	 * You can launch 2 ways:
	 *  1) whether with no parameters - you get releaseinfo in a graphical (swing) form
	 *  2) by adding -t parameter, you get the releaseinfo by plain text
	 * This method can be used for eventual debugging purpose to in order to can check the real
	 * parameters of the component
	 * 
	 * @param args - by adding -t parameter, you get the releaseinfo by plain text
	 * @throws Exception - in case of anything bad happens
	 */
	public static void main(String[] args) throws Exception {
		// Only an exact first argument "-t" gives text output. No argument, or any other first
		// argument, opens the graphical view, and later arguments are ignored.
		if(args.length==0 || !(args[0].equals("-t"))){
			  JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			  view.showInfo();
			} else if(args[0].equals("-t")){
			  // This branch is reached only when the first argument equals "-t".
			  JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
			  view.showText();
			}

	}


}
