/*
 * Handles a WS-Trust issue request carried in a SOAP body and builds a signed identity token for a
 * user. The constructor keeps an element child of the body together with the archive logger.
 * process unmarshals that element as a RequestSecurityToken and refuses any token type other than
 * a SAML 2.0 assertion and any request type other than Issue. issueToken reads the user's
 * organisation, first SpiritEHR role and organisation OID through UserManager, then hands them to
 * the issuer named by the configured assertion layout, loading an XML mapping file from the JBoss
 * configuration directory for the layouts that need one. issueToken does not read the stored body,
 * so it does not depend on process having run.
 */
package com.lanbelor.sts;

import com.lanbelor.configuration.jboss.JBossConfigDir;
import com.lanbelor.organisation.dataobject.ExtendedOrganisation;
import com.lanbelor.saml.WSTrustConstants;
import com.lanbelor.saml.issuer.C2SAssertionIssuer;
import com.lanbelor.saml.issuer.ELGAIdATokenIssuer;
import com.lanbelor.saml.issuer.XSPASignedTokenIssuer;
import com.lanbelor.saml.issuer.XUASignedTokenIssuer;
import com.lanbelor.saml.issuer.XUA_PLUSPLUS_TokenIssuer;
import com.lanbelor.saml.issuer.epsos.IdentityAssertion;
import com.lanbelor.saml.signer.GeneralSAMLException;
import com.lanbelor.user.dataobject.SpiritUser;
import com.lanbelor.user.manager.UserManager;
import com.lanbelor.wstrust13.RequestSecurityTokenType;
import com.lanbelor.xml.reader.XmlReader;
import com.lanbelor.xua.configuration.server.ServerXUAConfiguration;
import com.lanbelor.xua.configuration.server.XUAPLUSPLUSConf;
import com.melvitro.archive.log.ArchiveLogMessage;
import com.melvitro.log.base.Action;

import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles the low level XML used in the WS calling.
 *
 */
public class IssueTokenHandler
{

	/**
	 * This is the body of the request
	 */
	private Element body;

	/**
	 * This variable will contain the logger to use to access the sts
	 */
	private ArchiveLogMessage log;

	/**
	 * Layout names compared with the configured assertion layout by exact, case-sensitive equals;
	 * the ELGA and Consent 2 Share layouts are matched with literals inside issueToken instead.
	 */
	private static final String XUA = "XUA";
	
	private static final String XUAPLUSPLUS = "XUA++";

	private static final String epSOS_IdA = "epSOS Identity Assertion";
	
	private static final String XSPA = "XSPA";

	private static final String NHIN = "NHIN";
	
	/**
	 * Read once in the constructor; supplies the purpose-of-use string for the XSPA, ELGA, Consent
	 * 2 Share and epSOS layouts, while the XUA++ branch reads the configuration again.
	 */
	private final XUAPLUSPLUSConf xuappconf;

	/**
	 * Constructor of the class. This checks that the body of the SOAP message contains an element and saves it in a private variable
	 * 
	 * @param soapBody
	 *            the SOAP body to use
	 * @param log
	 *            logger
	 * @throws IssueTokenException
	 *             if no SOAP body or logger is passed, or the body holds no element
	 */
	public IssueTokenHandler(SOAPBody soapBody, ArchiveLogMessage log) throws IssueTokenException
	{
		// The logger is checked before the loop because the loop already logs through the
		// parameter before it is stored in the field.
		if (soapBody == null)
		{
			throw new IssueTokenException("No soap body passed");
		}
		if (log == null)
		{
			throw new IssueTokenException("No logger passed");
		}
		this.xuappconf = XUAPLUSPLUSConf.getInstance();
		this.body = null;
		NodeList ns = soapBody.getChildNodes();
		int childrenSize = ns.getLength();
		// Every child is visited. Each element child overwrites the one before, so with several
		// elements the last one is kept, and text or comment nodes such as whitespace are only
		// logged.
		for (int i = 0; i < childrenSize; i++)
		{
			Node n = ns.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				this.body = (Element) n;
			}
			else
			{
				log.addFinest("In the body, I found a node of type: " + n.getNodeType());
			}
		}
		// A body with no element child, for example one holding only whitespace text, cannot carry
		// a WS-Trust request and is refused.
		if (this.body == null)
		{
			throw new IssueTokenException("No body Element node has been found in the SOAP. This is not allowed by WS-Trust");
		}
		this.log = log;
	}
	
	/**
	 * This method is used to process the message passed in the request.
	 * 
	 * @throws IssueTokenException In case of uncorrect XML
	 */
	public void process() throws IssueTokenException
	{
		try
		{
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("Instantiating the JAXB context");
			}
			// The JAXB context is built on every call from the com.lanbelor.wstrust13 package.
			JAXBContext jctx = JAXBContext.newInstance("com.lanbelor.wstrust13");
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("Creating an unmarshaller");
			}
			Unmarshaller unm = jctx.createUnmarshaller();
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("Unmarshalling");
			}
			// Unmarshals by declared type rather than by root element name, so the stored element
			// is read as a RequestSecurityToken whatever its tag is.
			JAXBElement<RequestSecurityTokenType> rstElement = unm.unmarshal(this.body, RequestSecurityTokenType.class);
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("Unmarshalled the request");
			}
			RequestSecurityTokenType rst = rstElement.getValue();
			// A request with no child content leaves nothing to check and is refused.
			if (rst.getAny() == null || rst.getAny().size() == 0)
			{
				throw new Exception("[6] Empty RST received");
			}
			int size = rst.getAny().size();
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("Got: " + size + " child of RST");
			}
			for (int i = 0; i < size; i++)
			{
				Object o = rst.getAny().get(i);
				// Only children bound as JAXBElement are inspected; any other child object is
				// passed over without a check.
				if (o instanceof JAXBElement<?>)
				{
					System.out.println("CLASS IS: "+o.getClass().getName());
					@SuppressWarnings("rawtypes")
					JAXBElement jbe = (JAXBElement) o;
					this.log.addFinest("Found WS-Trust element: " + jbe.getValue() + " " + jbe.getName().getLocalPart() + " " + jbe.getName().getNamespaceURI());
					QName tokenType = WSTrustConstants.TOKEN_TYPE_QNAME;
					QName requestType = WSTrustConstants.REQUEST_TYPE_QNAME;
					// QName equality compares namespace URI and local part only, so the prefix
					// used in the request does not affect the match.
					QName obtainedQname = new QName(jbe.getName().getNamespaceURI(), jbe.getName().getLocalPart());
					this.log.addFinest("Obtained QName is: " + obtainedQname);
					// A TokenType other than the SAML 2.0 assertion URI is refused, but a request
					// without a TokenType passes, since neither element is required.
					if (obtainedQname.equals(tokenType))
					{
						this.log.addFinest("Parsed a token type " + jbe.getValue());
						if (!jbe.getValue().equals("urn:oasis:names:tc:SAML:2.0:assertion"))
						{
							throw new Exception("Unable to handle token type: " + jbe.getValue());
						}
					}
					// Likewise, RequestType must be the WS-Trust Issue action whenever it is
					// present.
					if (obtainedQname.equals(requestType))
					{
						this.log.addFinest("Obtained requestType: " + jbe.getValue());
						if (!jbe.getValue().equals("http://docs.oasis-open.org/ws-sx/ws-trust/200512/Issue"))
						{
							throw new Exception("Unable to handle the request type: " + jbe.getValue());
						}
					}
				}
			}
			return;
		}
		catch (Throwable e)
		{
			// Every failure, unmarshalling errors included, leaves as an IssueTokenException that
			// keeps the original message and cause.
			throw new IssueTokenException(e.getMessage(), e);
		}
		
	}

	/**
	 * This method issues a new token for the given user, following the configured assertion layout.
	 * The token element is returned
	 * 
	 * @throws Exception if the user data cannot be read or the token cannot be issued
	 */
	public Element issueToken(String username) throws Exception
	{
		ServerXUAConfiguration conf = ServerXUAConfiguration.getInstance();

		// Get all the info to create the tokens

		// get Role, Name, Organization, etc ... of the user
		
		UserManager userManager = new UserManager();
		
		// spiritUser, role and oid are filled inside the try below and then shared by every layout
		// branch.
		SpiritUser spiritUser = null;
		
		// Try to determine role for the user
		String role = null;
		String oid = null;
		
		try
		{
			spiritUser = userManager.getUserForUID(username);
			
			// Each link in the chain used to reach the role is checked in turn, so a missing user,
			// organisation, role list or SpiritEHR role gives a message naming that part instead
			// of a NullPointerException.
			if (spiritUser == null)
			{
				throw new Exception("ERROR: SpiritUser is null for " + username);
			}
			
			if (spiritUser.getOrganisation() == null)
			{
				throw new Exception("ERROR: Organization is null");
			}
			
			if (spiritUser.getOrganisationalRoles() == null)
			{
				throw new Exception("ERROR: " + spiritUser.getOrganisation().getO() + " Organizational Roles are null");
			}
			
			if (spiritUser.getOrganisationalRoles().length == 0)
			{
				throw new Exception("ERROR: " + spiritUser.getOrganisation().getO() + " Organizational Roles is empty");
			}
			
			
			if (spiritUser.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR") == null)
			{
				throw new Exception("ERROR: " + spiritUser.getOrganisation().getO() + " Organization no Roles for SpiritEHR");
			}
			
			if (spiritUser.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR").length == 0)
			{
				throw new Exception("ERROR: " + spiritUser.getOrganisation().getO() + " Organization empty Roles for SpiritEHR");
			}
			
			// Only the first organisational role and its first SpiritEHR authorization role are
			// used, and any further roles are ignored.
			role = spiritUser.getOrganisationalRoles()[0].getAuthorizationRolesForModule("SpiritEHR")[0];
			// The organisation OID is preferred; when it is null or empty, the organisation DN is
			// used as oid.
			oid = new ExtendedOrganisation(spiritUser.getOrganisation()) . getOID();
			if ((oid == null) || (oid.length() == 0))
				oid = spiritUser . getOrganisation().getDN();
		}
		catch (Exception e)
		{
			// Any lookup failure is rethrown as a GeneralSAMLException that wraps the original
			// exception.
			throw new GeneralSAMLException(e);
		}
		
		// The layout string picks the issuer. XUA tokens get only the username, lifetime, default
		// audience and issuer key and certificate, with no role or organisation.
		if (conf.getAssertion_layout().equals(XUA))
		{
			XUASignedTokenIssuer issuer = new XUASignedTokenIssuer(this.log);
			return issuer.createXUAToken(conf.getIssue_uri(), username, null, null, conf.getAssertion_lifetime(), conf.getIssuer_certificate(), conf.getIssuer_signing_key(), new String[] { conf.getDef_audience() });
		}
		else if (conf.getAssertion_layout().equals(XUAPLUSPLUS))
		{
			// XUA++ passes the organisation DN and the display name, while the other branches pass
			// the first organisation name and the full name.
			XUA_PLUSPLUS_TokenIssuer issuer = new XUA_PLUSPLUS_TokenIssuer(this.log);
			
			return issuer.issue(username, spiritUser.getDisplayName(), role, spiritUser.getOrganisation().getDN(), oid, XUAPLUSPLUSConf.getInstance().getPurposeOfUseString(), null, null, null);
		}
		else if (conf.getAssertion_layout().equals(XSPA))
		{
			if (this.log.shouldLogFinest())
			{
				this.log.addFinest("The username is: " + username);
			}
			try
			{
				XSPASignedTokenIssuer issuer = new XSPASignedTokenIssuer(this.log);
				// The XSPA issuer signs the assertion inside the issuer object, and the signed
				// element is read afterwards. Any failure is printed and wrapped as a
				// GeneralSAMLException.
				issuer.issue(conf.getIssue_uri(), username, Integer.valueOf(conf.getAssertion_lifetime()), new String[] { conf.getDef_audience() }, spiritUser.getUserFullName(), role, spiritUser.getOrganisation().getO()[0], oid, this.xuappconf.getPurposeOfUseString(), conf.getIssuer_certificate(), conf.getIssuer_signing_key());	
				return issuer.getSignedElement();
			}
			catch (Throwable e)
			{
				e.printStackTrace();
				throw new GeneralSAMLException(e);
			}
		}
		else if (ServerXUAConfiguration.getInstance().getAssertion_layout().equals("ELGA"))
		{
			Document elgaMapping = getElgaMapping();
			
			if (elgaMapping == null)
			{
				throw new Exception("ELGA Identity Assertion requested, but no 'elga-mapping.xml' can be found in jboss configuration");
			}
			
			String issuingAuthority = null;
			
			// Every organization element is scanned; when several have an id equal to oid, the
			// issuingAuthority of the last one is used.
			NodeList nl = elgaMapping.getElementsByTagName("organization");
			
			if (nl != null)
			{
				
				for (int i=0; i<nl.getLength(); i++)
				{
					String organizationID = ((Element)nl.item(i)).getAttribute("id");
					
					if ( (organizationID != null) && (organizationID.equals(oid)))
					{
						issuingAuthority = ((Element)nl.item(i)).getAttribute("issuingAuthority");
					}
					else
					{
						log.addFinest("Not adding the assiging authority since the organization ID "+organizationID+" differs from "+oid);
					}
				}
			}
			
			// Without a matching organization the ELGA token has no issuing authority to name, so
			// the request fails.
			if (issuingAuthority == null)
			{
				throw new Exception("ELGA Identity Assertion: found no mapping for organizationID "+oid);
			}
			
			ELGAIdATokenIssuer sti = new ELGAIdATokenIssuer(this.log);
			
			return sti.issue(username, spiritUser.getUserFullName(), role, spiritUser.getOrganisation().getO()[0], oid,
					this.xuappconf.getPurposeOfUseString(), null, null, null, issuingAuthority);
		}
		
		else if (ServerXUAConfiguration.getInstance().getAssertion_layout().equals("Consent 2 Share"))
		{
			Document npiMapping = getNPIMapping();
			
			if (npiMapping == null)
			{
				throw new Exception("Consent 2 Share Identity Assertion requested, but no 'npi-mapping.xml' can be found in jboss configuration");
			}
		
			
			// The NPI mapping document goes to the issuer, and the signed element is read after
			// issue returns.
			C2SAssertionIssuer sti = new C2SAssertionIssuer(this.log);
			
			sti.issue(conf.getIssue_uri(), username, conf.getAssertion_lifetime(), new String[] { conf.getDef_audience() }, spiritUser.getUserFullName(), role, spiritUser.getOrganisation().getO()[0], oid, this.xuappconf.getPurposeOfUseString(), npiMapping);
			
			return sti.getSignedElement();
		}
		
		
		else if (ServerXUAConfiguration.getInstance().getAssertion_layout() . equals(epSOS_IdA))
		{
			Document roleMapping = getRoleMapping();
			
			if (roleMapping == null)
			{
				throw new Exception("EpSOS Identity Assertion requested, but no 'role-mapping.xml' can be found in jboss configuration");
			}
			
			// This branch logs through a new ArchiveLogMessage of its own rather than through the
			// handler's logger.
			IdentityAssertion ia = new IdentityAssertion(new ArchiveLogMessage(new Action("IdentityAssertionCreator"), "process")); 
			ia.setXmlRoleMappingFile(roleMapping);

			// The first employee type fills two parameters and the first department number fills
			// one, so these user attributes must each have at least one value.
			ia.issue(username, null, conf.getIssue_uri(), conf.getAssertion_lifetime(), new String[] { conf.getDef_audience() }, conf.getAuthentication_mechanism(), spiritUser.getUserFullName(), role,
				spiritUser.getEmployeeType()[0], spiritUser.getOrganisation().getO()[0], oid, spiritUser.getEmployeeType()[0], spiritUser.getDepartmentNumber()[0], this.xuappconf.getPurposeOfUseString(),
				conf.getIssuer_certificate(), conf.getIssuer_signing_key(), null);
			
			return ia.getSignedAssertionElement();
			
		}
			
		else
		{
			// Any other layout string, including a known name in a different letter case, ends the
			// call with an IllegalArgumentException.
			throw new IllegalArgumentException("Assertion layout + " + conf.getAssertion_layout() + " Not yet implemented");
		}
	}

	/**
	 * Each mapping helper returns null when its file cannot be found or read, and the calling
	 * branch reports that as a missing mapping.
	 */
	private Document getRoleMapping()
	{
		return getJBossConfiguration("role-mapping.xml");
	}
	
	private Document getNPIMapping()
	{
		return getJBossConfiguration("npi-mappings.xml");
	}
	private Document getElgaMapping()
	{
		return getJBossConfiguration("elgaHCP-mapping.xml");
	}
	
	public Document getJBossConfiguration(String file)
	{

		// First check whether the jboss configuration directory is known

		InputStream in = null;

		// Null when the configuration directory is unknown; in that case no file is looked up at
		// all.
		String jboss =  JBossConfigDir.getJBossConfigDirURIString();

		if (jboss == null)
		{
			return null;
		}

		// The file is opened at the directory URI, a slash and the file name, for example
		// '<dir>/role-mapping.xml', and parsed into a DOM document. Any open or parse error prints
		// a console note and returns null.
		try
		{
			in = new URL(jboss+"/" + file).openStream();
			Document mapping = new XmlReader().read(in);

			System.out.println("Read " + file + " from JBoss " + jboss);

			return mapping;
		}
		catch (Exception e)
		{
			System.out.println("No " + file + " on JBoss " + jboss);
			return null;
		}
		finally
		{
			// The stream is closed in every case once it has been opened; an error while closing
			// is ignored so it cannot replace the result.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
					// ignore close failure
				}
			}
		}
	}
}
