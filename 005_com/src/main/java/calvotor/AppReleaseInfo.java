/*
 * Holds fixed build and release metadata as static fields, read through instance getters on a
 * ReleaseInfo subclass, and offers a main entry point that hands this class to JReleaseInfoViewer
 * for display.
 */
package calvotor;

import com.lanbelor.releaseinfo.JReleaseInfoViewer;
import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

/**
 * Because every field is static, all instances return the same values.
 */
public class AppReleaseInfo extends ReleaseInfo {
  
  
/**
 * The value is in milliseconds since the epoch, and the getter returns this one shared Date
 * instance.
 */
static
  private Date buildDate  = new Date( 1603192419818L );
  
  public Date getBuildDate() { return buildDate; }
 

static
  private String project    = "SpiritHL7V3Client";
  
  public String getProject() { return project; }
 

 static
  private String buildTimeStamp  = "20201020-1313";
  
  public String getBuildTimeStamp() { return buildTimeStamp; }
 

 static
  private String copyright  = "Example Company Ltd.";
  
  public String getCopyright() { return copyright; }
 

 static
  private String mail  = "office@vendor.example";
  
  public String getMail() { return mail; }
 

 static
  private String version  = "TS-3.2.0";
  
  public String getVersion() { return version; }
 

 static
  private String buildRevision  = "0";
  
  public String getBuildRevision() { return buildRevision; }
 

 static
  private String company  = "Example Company Ltd.";
  
  public String getCompany() { return company; }
 

 static
  private String buildHost  = "jenkins 203.0.113.68";
  
  public String getBuildHost() { return buildHost; }
 

 static
  private String buildNumber  = "1141";
  
  public String getBuildNumber() { return buildNumber; }
 

 static
  private String home  = "http://www.vendor.example";
  
  public String getHome() { return home; }
 

  
  public static void main(final String[] args) throws Exception {
  
    // The length check runs first, so starting with no arguments reaches showInfo without indexing
    // args[0]. Any first argument other than exactly -t also leads to showInfo.
    if ( args.length != 0 && args[0].equals( "-t" )) {      
      JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
      view.showText();      
    } else {
      JReleaseInfoViewer view = new JReleaseInfoViewer( AppReleaseInfo.class );
      view.showInfo();
    }
  }
}
