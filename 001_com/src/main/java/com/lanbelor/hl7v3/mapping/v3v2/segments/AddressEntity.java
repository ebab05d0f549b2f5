/*
 * Holds one address as flat string fields and builds one from an HL7v3 AD element through convert.
 * convert first splits the AD use codes. Codes found in the static representation table set the
 * representation code, and the first match wins. Every other code is kept in the use list. It then
 * walks the AD mixed content and routes each ADXP part to a field by the part's declared type,
 * keeping the first value seen for each field. A second street name or street address line spills
 * into otherdesignation. equals and hashCode cover all twelve fields.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.ADXP;
import com.lanbelor.hl7v3.ws.common.AdxpAdditionalLocator;
import com.lanbelor.hl7v3.ws.common.AdxpCensusTract;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpCounty;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import jakarta.xml.bind.JAXBElement;

public class AddressEntity {
	
	/**
	 * Shared static lookup, filled once by the static block and only read afterwards. It maps
	 * three AD use codes to a one-letter representation code. convert takes these codes out of the
	 * use list, so a key added here stops showing up in getUse of converted addresses.
	 */
	private static Hashtable<String, String> representation_code_mapping =new Hashtable<String, String>();
	
	static {
		representation_code_mapping.put("ABC", "A");
		representation_code_mapping.put("IDE", "I");
		representation_code_mapping.put("SYL", "P");
	}

	private String streetAddressLine = null;
	private String streetName = null;
	private String otherdesignation = null;
	private String state = null;
	private String city = null;
	private String postalCode = null;
	private String country = null;
	private String county = null;
	private String censusTract = null;
	private String otherGeographicDesignation = null;
	private String addressRepresentationCode = null;
	/**
	 * Stays null until set. equals and hashCode read the raw field, so an entity with a null use
	 * and one with an empty list are not equal.
	 */
	private List<String> use;

	
	public AddressEntity () {
		
	}
	
	public AddressEntity(String streetAddressLine, String postalCode,
			String city, String state, String country, String addressRepresentationCode, List<String> use) {
		
		// Delegates with street name, other designation, county, census tract and other geographic
		// designation left null. Postal code comes before city in both parameter lists.
		this(streetAddressLine,null,null,postalCode,city,state,country,null,null,null,addressRepresentationCode,use);

	}
	
	public AddressEntity(String streetAddressLine, String streetName, String otherdesignation, String postalCode,
			String city, String state, String country, String county, 
			String censusTract, String otherGeographicDesignation,  String addressRepresentationCode, List<String> use) {
		
		super();
		this.streetAddressLine = streetAddressLine;
		this.streetName = streetName;
		this.otherdesignation = otherdesignation;
		this.state = state;
		this.city = city;
		this.postalCode = postalCode;
		this.country = country;
		this.county = county;
		this.censusTract = censusTract;
		this.otherGeographicDesignation = otherGeographicDesignation;
		this.addressRepresentationCode = addressRepresentationCode;
		this.use = use;
	}
	

	public String getStreetAddressLine() {
		return streetAddressLine;
	}


	public void setStreetAddressLine(String streetAddressLine) {
		this.streetAddressLine = streetAddressLine;
	}


	public String getStreetName() {
		return streetName;
	}


	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getPostalCode() {
		return postalCode;
	}


	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}


	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}


	public String getCounty() {
		return county;
	}


	public void setCounty(String county) {
		this.county = county;
	}


	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Returns the live list, so adding to it changes this entity. When the field is null, this
	 * stores a new empty list, which changes hashCode. An entity already held in a hash-based
	 * collection can be lost by a mere call to getUse.
	 */
	public List<String> getUse() {
		if (use == null) {
			use = new ArrayList<String>();
		}
		return use;
	}

	public void setUse(List<String> use) {
		this.use = use;
	}
	
	public String getOtherdesignation() {
		return otherdesignation;
	}

	public void setOtherdesignation(String otherdesignation) {
		this.otherdesignation = otherdesignation;
	}

	public String getCensusTract() {
		return censusTract;
	}

	public void setCensusTract(String censusTract) {
		this.censusTract = censusTract;
	}

	public String getOtherGeographicDesignation() {
		return otherGeographicDesignation;
	}

	public void setOtherGeographicDesignation(String otherGeographicDesignation) {
		this.otherGeographicDesignation = otherGeographicDesignation;
	}

	public String getAddressRepresentationCode() {
		return addressRepresentationCode;
	}

	public void setAddressRepresentationCode(String addressRepresentationCode) {
		this.addressRepresentationCode = addressRepresentationCode;
	}

	@Override
	public boolean equals (Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AddressEntity other = (AddressEntity) obj;
		// List fields compare element by element in order. Use ["H","WP"] does not equal
		// ["WP","H"].
		return Objects.equals(this.streetAddressLine, other.streetAddressLine) &&
			   Objects.equals(this.streetName, other.streetName) &&
			   Objects.equals(this.otherdesignation, other.otherdesignation) &&
			   Objects.equals(this.postalCode, other.postalCode) &&
			   Objects.equals(this.city, other.city) &&
			   Objects.equals(this.state, other.state) &&
			   Objects.equals(this.country, other.country) &&
			   Objects.equals(this.county, other.county) &&
			   Objects.equals(this.censusTract, other.censusTract) &&
			   Objects.equals(this.addressRepresentationCode ,other.addressRepresentationCode) &&
			   Objects.equals(this.otherGeographicDesignation, other.otherGeographicDesignation) &&
			   Objects.equals(this.use, other.use);
	}

	@Override
	public int hashCode() {
		return Objects.hash(streetAddressLine, streetName, otherdesignation, postalCode, city, state, country,
				county, censusTract, addressRepresentationCode, otherGeographicDesignation, use);
	}
	
	/**
	 * Returns null only for a null AD. Otherwise it returns a new entity even when no part
	 * matches, leaving every field null.
	 */
	public static AddressEntity convert(AD address) {
		if (address != null) {
			AddressEntity addressEntity = new AddressEntity();
			if (address.getUse() != null && address.getUse().size() > 0) {
				List<String> uses = new ArrayList<String>();
				for (String use : address.getUse()) {
					// Example: use ["H","IDE","SYL"] gives representation code "I" and use ["H"].
					// "SYL" is dropped because a code was already set.
					if (representation_code_mapping.containsKey(use)) {
						if (addressEntity.getAddressRepresentationCode() == null)
							addressEntity.setAddressRepresentationCode(representation_code_mapping.get(use));
					} else {
						uses.add(use);					
					}
				}
				// If every use code was a representation code, use stays null rather than empty.
				if (uses.size() > 0) {
					addressEntity.setUse(uses);					
				}
			}
			for (int j = 0; j < address.getContent().size(); j++) {
				// Content items that are not JAXBElements are skipped, as are elements whose value
				// is not an ADXP.
				if (address.getContent().get(j) instanceof JAXBElement) {
					if((JAXBElement<?>)address.getContent().get(j)!=null
							&&((JAXBElement<?>)address.getContent().get(j)).getValue() instanceof ADXP) {
						JAXBElement<?> addressPart = (JAXBElement<?>) address.getContent().get(j);
						ADXP addressValue = ((ADXP) addressPart.getValue());
						// Dispatch goes by the element's declared type. Each single-valued field
						// keeps its first value and ignores later ones. Parts of any other
						// declared type are ignored.
						if (addressPart.getDeclaredType().equals(AdxpCounty.class)) {
							if(addressEntity.getCounty() == null)
								addressEntity.setCounty(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpStreetName.class)) {
							// Street name and street address line share otherdesignation as
							// overflow, and whichever extra part comes first takes it. Example:
							// street lines "A", "B" and then street names "C", "D" give
							// streetAddressLine "A", otherdesignation "B", streetName "C". "D" is
							// dropped.
							if (addressEntity.getStreetName() == null)
								addressEntity.setStreetName(addressValue.getValue());
							else if (addressEntity.getOtherdesignation() == null)
								addressEntity.setOtherdesignation(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpCountry.class)) {
							if (addressEntity.getCountry() == null)
								addressEntity.setCountry(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpPostalCode.class)) {
							if(addressEntity.getPostalCode() == null)
								addressEntity.setPostalCode(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpCity.class)) {
							if(addressEntity.getCity() == null)
								addressEntity.setCity(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpState.class)) {
							if(addressEntity.getState() == null)
								addressEntity.setState(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpStreetAddressLine.class)) {
							if(addressEntity.getStreetAddressLine() == null)
								addressEntity.setStreetAddressLine(addressValue.getValue());
							else if (addressEntity.getOtherdesignation() == null)
								addressEntity.setOtherdesignation(addressValue.getValue());							
						} else if (addressPart.getDeclaredType().equals(AdxpCensusTract.class)) {
							if(addressEntity.getCensusTract() == null)
								addressEntity.setCensusTract(addressValue.getValue());
						} else if (addressPart.getDeclaredType().equals(AdxpAdditionalLocator.class)) {
							if(addressEntity.getOtherGeographicDesignation() == null)
								addressEntity.setOtherGeographicDesignation(addressValue.getValue());
						} 
					}
				}
			}
			return addressEntity;
		} else
			return null;
	}

	
}
