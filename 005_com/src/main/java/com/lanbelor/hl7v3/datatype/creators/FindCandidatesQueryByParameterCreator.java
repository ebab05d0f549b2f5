/*
 * Assembles the query-by-parameter part of a patient candidate search. A new query starts with a
 * time-based query id, a status code, default response codes and an empty parameter list;
 * alternatively, a received query is adopted as it is. Setters replace single-valued query fields,
 * and null mostly clears them. Match criteria go into a criterion list that is created on first
 * use. Adders write into a parameter list that is the same object the query holds, so
 * getQueryByParameter sees every change with no build step.
 */
package com.lanbelor.hl7v3.datatype.creators;

import java.util.Date;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.FindCandidatesQueryCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.CV;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthPlaceName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectDeceasedTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchAlgorithm;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchCriterionList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MatchWeight;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MinimumDegreeMatch;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02MothersMaidenName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02OtherIDsScopingOrganization;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientStatusCode;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientTelecom;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.REAL;
import com.lanbelor.hl7v3.ws.common.ResponseModality;
import com.lanbelor.hl7v3.ws.common.ResponseMode;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

/**
 * Builds the query by parameter (PRPA_MT201306UV02) of a patient demographics query: its
 * parameters come from the setters; the "alternative" adders add one more parameter of the same
 * kind, while the other adders fill the first one.
 */
public class FindCandidatesQueryByParameterCreator implements FindCandidatesQueryCreator {

	/**
	 * Root of the new query id; the constructor pairs it with the creation time in milliseconds as
	 * the extension.
	 */
	private static final String ID_ROOT = "1.3.6.1.4.1.21998.2.1.10.15";

	/**
	 * The query being built or edited; every setter and adder writes straight into it.
	 */
	PRPAMT201306UV02QueryByParameter queryByParameter;
	/**
	 * The same object the query holds as its parameter list, so adding to it changes the query
	 * directly; both constructors keep this alias.
	 */
	PRPAMT201306UV02ParameterList parameterList;

	public FindCandidatesQueryByParameterCreator() {
		queryByParameter = new PRPAMT201306UV02QueryByParameter();
		parameterList = new PRPAMT201306UV02ParameterList();
		// The extension is the clock in milliseconds, e.g. a reading of 1700 gives extension
		// "1700"; setQueryId can replace the whole id later.
		queryByParameter.setQueryId(IdentifierCreator.createIdentifier(ID_ROOT, String.valueOf(new Date().getTime())));
		queryByParameter.setStatusCode(BasicCreator.createStatusCodeNew());
		// These defaults go through the public setters, so queryByParameter must already exist at
		// this point.
		setResponsePriorityCode(ResponseMode.I);
		setResponseModalityCode(ResponseModality.R);
		setInitialQuantityCode("RD");
		// The list is attached by reference, so parameters added after construction still appear
		// in the query.
		queryByParameter.setParameterList(parameterList);
	}

	/**
	 * Works on a query that is already built (a received one), which the setters then change.
	 */
	public FindCandidatesQueryByParameterCreator(PRPAMT201306UV02QueryByParameter queryByParameter) {
		this.queryByParameter = queryByParameter;
		// A received query may lack a parameter list; creating one here keeps every adder from
		// dereferencing null.
		if (queryByParameter.getParameterList() == null) {
			queryByParameter.setParameterList(new PRPAMT201306UV02ParameterList());
		}
		// Read back from the query so that the field and the query share one list.
		this.parameterList = queryByParameter.getParameterList();
	}

	public PRPAMT201306UV02QueryByParameter getQueryByParameter() {
		return queryByParameter;
	}

	@Override
	public void setResponsePriorityCode(ResponseMode c) {
		// Null clears the code; otherwise the enum's value string becomes a CS code.
		queryByParameter.setResponsePriorityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	@Override
	public void setResponseModalityCode(ResponseModality c) {
		queryByParameter.setResponseModalityCode((c != null) ? CodeCreator.createCode(c.value(), CS.class) : null);
	}

	@Override
	public void setInitialQuantityCode(String code) {
		queryByParameter.setInitialQuantityCode((code != null) ? CodeCreator.createCode(code, CE.class) : null);
	}

	@Override
	public void setExecutionAndDeliveryTime(String time) {
		// A null time leaves ts null, which removes any earlier time; a given string is stored as
		// is, with no format check.
		TS ts = null;
		if (time != null) {
			ts = new TS();
			ts.setValue(time);
		}
		queryByParameter.setExecutionAndDeliveryTime(ts);
	}

	@Override
	public void setModifyCode(String code) {
		queryByParameter.setModifyCode((code != null) ? CodeCreator.createCode(code, CS.class) : null);
	}

	@Override
	public void setInitialQuantity(int quantity) {
		// The int is written in decimal, e.g. 10 becomes "10".
		INT q = new INT();
		q.setValue(String.valueOf(quantity));
		queryByParameter.setInitialQuantity(q);
	}

	@Override
	public void setQueryId(II id) {
		queryByParameter.setQueryId(id);
	}

	/**
	 * A null algorithm removes it from the match criteria.
	 */
	@Override
	public void setMatchAlgorithm(String matchAlgorithm) {
		// Stays null for a null argument, so the criterion line below removes the algorithm.
		PRPAMT201306UV02MatchAlgorithm algorithm = null;
		if (matchAlgorithm != null) {
			algorithm = new PRPAMT201306UV02MatchAlgorithm();
			ST value = new ST();
			value.setValue(matchAlgorithm);
			algorithm.setValue(value);
			algorithm.setSemanticsText(semanticsText("MatchAlgorithm"));
		}
		// The criterion list is created on first use, even when this call only removes the
		// algorithm.
		getMatchCriterionList().setMatchAlgorithm(algorithm == null ? null
				: ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201306UV02MatchCriterionListMatchAlgorithm(algorithm));
	}

	@Override
	public void setMatchWeight(double matchWeight) {
		PRPAMT201306UV02MatchWeight weight = new PRPAMT201306UV02MatchWeight();
		REAL value = new REAL();
		// String.valueOf gives Java's double text, e.g. 2 becomes "2.0" and 0.0001 becomes
		// "1.0E-4".
		value.setValue(String.valueOf(matchWeight));
		weight.setValue(value);
		weight.setSemanticsText(semanticsText("MatchWeight"));
		getMatchCriterionList().setMatchWeight(
				ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201306UV02MatchCriterionListMatchWeight(weight));
	}

	/**
	 * A null weight removes it from the match criteria.
	 */
	public void setMatchWeight(Double matchWeight) {
		// Unboxes into the primitive overload; only null takes the removal path.
		if (matchWeight != null) {
			setMatchWeight(matchWeight.doubleValue());
		} else {
			getMatchCriterionList().setMatchWeight(null);
		}
	}

	@Override
	public void setMinimumDegreeMatch(int minimumDegreeMatch) {
		PRPAMT201306UV02MinimumDegreeMatch degree = new PRPAMT201306UV02MinimumDegreeMatch();
		INT value = new INT();
		// The int is written in decimal, e.g. 75 becomes "75".
		value.setValue(String.valueOf(minimumDegreeMatch));
		degree.setValue(value);
		degree.setSemanticsText(semanticsText("MinimumDegreeMatch"));
		getMatchCriterionList().setMinimumDegreeMatch(
				ObjectFactories.pdqsupplierObjectFactory.createPRPAMT201306UV02MatchCriterionListMinimumDegreeMatch(degree));
	}

	/**
	 * Returns the criterion list inside the query's wrapper element. When the query has none, it
	 * first creates and attaches an empty one, so callers can always set fields on the result.
	 */
	private PRPAMT201306UV02MatchCriterionList getMatchCriterionList() {
		if (queryByParameter.getMatchCriterionList() == null) {
			queryByParameter.setMatchCriterionList(ObjectFactories.pdqsupplierObjectFactory
					.createPRPAMT201306UV02QueryByParameterMatchCriterionList(new PRPAMT201306UV02MatchCriterionList()));
		}
		return queryByParameter.getMatchCriterionList().getValue();
	}

	@Override
	public void addLivingSubjectId(II id) {
		if (id != null) {
			// With no id parameter yet, the id starts a new one. Otherwise it joins the values of
			// the first id parameter, and later id parameters are not touched here.
			if (parameterList.getLivingSubjectId().isEmpty()) {
				addAlternativeLivingSubjectId(id);
			} else {
				parameterList.getLivingSubjectId().get(0).getValue().add(id);
			}
		}
	}

	@Override
	public void addAlternativeLivingSubjectId(II id) {
		if (id != null) {
			PRPAMT201306UV02LivingSubjectId parameter = new PRPAMT201306UV02LivingSubjectId();
			parameter.getValue().add(id);
			// Each created parameter carries a semantics text naming the field it queries, built
			// by semanticsText.
			parameter.setSemanticsText(semanticsText("LivingSubject.id"));
			parameterList.getLivingSubjectId().add(parameter);
		}
	}

	@Override
	public void addLivingSubjectNameFamily(String family, boolean allowSynonyms) {
		// Null parts are skipped, but an empty string is still added as a part.
		if (family != null) {
			EnFamily part = new EnFamily();
			part.setValue(family);
			// Goes into the first name of the first name parameter, so successive family, given,
			// prefix and suffix calls build one name in call order.
			getLivingSubjectName().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createENFamily(part));
		}
	}

	@Override
	public void addLivingSubjectNameGiven(String given, boolean allowSynonyms) {
		if (given != null) {
			EnGiven part = new EnGiven();
			part.setValue(given);
			getLivingSubjectName().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createENGiven(part));
		}
	}

	@Override
	public void addLivingSubjectNamePrefix(String prefix, boolean allowSynonyms) {
		if (prefix != null) {
			EnPrefix part = new EnPrefix();
			part.setValue(prefix);
			getLivingSubjectName().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createENPrefix(part));
		}
	}

	@Override
	public void addLivingSubjectNameSuffix(String suffix, boolean allowSynonyms) {
		if (suffix != null) {
			EnSuffix part = new EnSuffix();
			part.setValue(suffix);
			getLivingSubjectName().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createENSuffix(part));
		}
	}

	@Override
	public void addLivingSubjectNameUse(String use, boolean allowSynonyms) {
		// Uses go into the same first name as the parts, and a repeated use is added again.
		if (use != null) {
			getLivingSubjectName().getUse().add(use);
		}
	}

	@Override
	public void addLivingSubjectName(PN name) {
		if (name != null) {
			// Follows the same merge rule as addLivingSubjectId: the first name parameter gains
			// another name value.
			if (parameterList.getLivingSubjectName().isEmpty()) {
				addAlternativeLivingSubjectName(name);
			} else {
				parameterList.getLivingSubjectName().get(0).getValue().add(name);
			}
		}
	}

	@Override
	public void addAlternativeLivingSubjectName(PN name) {
		if (name != null) {
			// The new parameter holds exactly one name, which getLivingSubjectName relies on when
			// it reads value 0.
			PRPAMT201306UV02LivingSubjectName parameter = new PRPAMT201306UV02LivingSubjectName();
			parameter.getValue().add(name);
			parameter.setSemanticsText(semanticsText("LivingSubject.name"));
			parameterList.getLivingSubjectName().add(parameter);
		}
	}

	/**
	 * The first name of the first name parameter; name parts and uses accumulate in it.
	 */
	private EN getLivingSubjectName() {
		// Creates an empty PN as the first parameter if needed, so the part adders work before any
		// whole name was added.
		if (parameterList.getLivingSubjectName().isEmpty()) {
			addAlternativeLivingSubjectName(new PN());
		}
		// If a whole name was added first, parts are appended into that caller's PN object itself.
		// The first name parameter must hold at least one value; parameters made by
		// addAlternativeLivingSubjectName always do.
		return parameterList.getLivingSubjectName().get(0).getValue().get(0);
	}

	@Override
	public void addLivingSubjectBirthTime(String birthTime) {
		// Unlike the name adders, this skips an empty string as well as null.
		if (birthTime != null && birthTime.length() > 0) {
			IVLTS ivlts = new IVLTS();
			ivlts.setValue(birthTime);
			// Merges into the first birth time parameter when one exists, e.g. two calls give one
			// parameter with two interval values.
			if (!parameterList.getLivingSubjectBirthTime().isEmpty()) {
				parameterList.getLivingSubjectBirthTime().get(0).getValue().add(ivlts);
				return;
			}
			PRPAMT201306UV02LivingSubjectBirthTime parameter = new PRPAMT201306UV02LivingSubjectBirthTime();
			parameter.getValue().add(ivlts);
			parameter.setSemanticsText(semanticsText("LivingSubject.birthTime"));
			parameterList.getLivingSubjectBirthTime().add(parameter);
		}
	}

	@Override
	public void addLivingSubjectDeceasedTime(String deceasedTime) {
		// Uses the same empty-or-null skip and the same merge into the first parameter as the
		// birth time.
		if (deceasedTime != null && deceasedTime.length() > 0) {
			IVLTS ivlts = new IVLTS();
			ivlts.setValue(deceasedTime);
			if (!parameterList.getLivingSubjectDeceasedTime().isEmpty()) {
				parameterList.getLivingSubjectDeceasedTime().get(0).getValue().add(ivlts);
				return;
			}
			PRPAMT201306UV02LivingSubjectDeceasedTime parameter = new PRPAMT201306UV02LivingSubjectDeceasedTime();
			parameter.getValue().add(ivlts);
			parameter.setSemanticsText(semanticsText("LivingSubject.deceasedTime"));
			parameterList.getLivingSubjectDeceasedTime().add(parameter);
		}
	}

	/**
	 * The birth place is sent as a name whose only part is a city.
	 */
	@Override
	public void addLivingSubjectBirthPlaceName(String birthPlace) {
		// Each call appends a separate birth place parameter; nothing is merged into an earlier
		// one.
		if (birthPlace != null && birthPlace.length() > 0) {
			PRPAMT201306UV02LivingSubjectBirthPlaceName parameter = new PRPAMT201306UV02LivingSubjectBirthPlaceName();
			AdxpCity city = new AdxpCity();
			city.setValue(birthPlace);
			EN name = new EN();
			// The place text is stored as an address city part inside an EN name value.
			name.getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADCity(city));
			parameter.getValue().add(name);
			parameter.setSemanticsText(semanticsText("LivingSubject.birthPlace.name"));
			parameterList.getLivingSubjectBirthPlaceName().add(parameter);
		}
	}

	@Override
	public void addPatientAddressStreetAddress(String streetAddress) {
		// Each part is appended to the first address in call order, so a street call followed by a
		// city call gives one address with two parts.
		if (streetAddress != null) {
			AdxpStreetAddressLine part = new AdxpStreetAddressLine();
			part.setValue(streetAddress);
			getPatientAddress().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADStreetAddressLine(part));
		}
	}

	@Override
	public void addPatientAddressCity(String city) {
		if (city != null) {
			AdxpCity part = new AdxpCity();
			part.setValue(city);
			getPatientAddress().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADCity(part));
		}
	}

	@Override
	public void addPatientAddressState(String state) {
		if (state != null) {
			AdxpState part = new AdxpState();
			part.setValue(state);
			getPatientAddress().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADState(part));
		}
	}

	@Override
	public void addPatientAddressPostalCode(String postalCode) {
		if (postalCode != null) {
			AdxpPostalCode part = new AdxpPostalCode();
			part.setValue(postalCode);
			getPatientAddress().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADPostalCode(part));
		}
	}

	@Override
	public void addPatientAddressCountry(String country) {
		if (country != null) {
			AdxpCountry part = new AdxpCountry();
			part.setValue(country);
			getPatientAddress().getContent().add(ObjectFactories.pdqsupplierObjectFactory.createADCountry(part));
		}
	}

	@Override
	public void addPatientAddress(AD address) {
		if (address != null) {
			// Follows the same merge rule as ids and names, applied to address parameters.
			if (parameterList.getPatientAddress().isEmpty()) {
				addAlternativePatientAddress(address);
			} else {
				parameterList.getPatientAddress().get(0).getValue().add(address);
			}
		}
	}

	@Override
	public void addAlternativePatientAddress(AD address) {
		if (address != null) {
			PRPAMT201306UV02PatientAddress parameter = new PRPAMT201306UV02PatientAddress();
			parameter.getValue().add(address);
			parameter.setSemanticsText(semanticsText("Patient.addr"));
			parameterList.getPatientAddress().add(parameter);
		}
	}

	/**
	 * The first address of the first address parameter; address parts accumulate in it.
	 */
	private AD getPatientAddress() {
		// Creates an empty AD as the first parameter when none exists, so the part adders work on
		// their own.
		if (parameterList.getPatientAddress().isEmpty()) {
			addAlternativePatientAddress(new AD());
		}
		// The first address parameter must hold at least one value; parameters made by
		// addAlternativePatientAddress always do.
		return parameterList.getPatientAddress().get(0).getValue().get(0);
	}

	@Override
	public void addLivingSubjectAdministrativeGender(String gender) {
		if (gender != null && gender.length() > 0) {
			// The gender text becomes a CE code in the fixed code system given here; null and
			// empty input are skipped.
			CE code = CodeCreator.createCode(gender, "2.16.840.1.113883.5.1", CE.class);
			// Later genders join the first gender parameter rather than starting a new one.
			if (!parameterList.getLivingSubjectAdministrativeGender().isEmpty()) {
				parameterList.getLivingSubjectAdministrativeGender().get(0).getValue().add(code);
				return;
			}
			PRPAMT201306UV02LivingSubjectAdministrativeGender parameter = new PRPAMT201306UV02LivingSubjectAdministrativeGender();
			parameter.getValue().add(code);
			parameter.setSemanticsText(semanticsText("LivingSubject.administrativeGender"));
			parameterList.getLivingSubjectAdministrativeGender().add(parameter);
		}
	}

	@Override
	public void addOtherIDsScopingOrganization(II organization) {
		if (organization != null) {
			// Each organization becomes its own parameter, with no merge into earlier ones.
			PRPAMT201306UV02OtherIDsScopingOrganization parameter = new PRPAMT201306UV02OtherIDsScopingOrganization();
			parameter.getValue().add(organization);
			parameter.setSemanticsText(semanticsText("OtherIDs.scopingOrganization.id"));
			parameterList.getOtherIDsScopingOrganization().add(parameter);
		}
	}

	@Override
	public void addPatientTelecom(TEL telecom) {
		if (telecom != null) {
			// Telecoms merge into the first telecom parameter once it exists.
			if (!parameterList.getPatientTelecom().isEmpty()) {
				parameterList.getPatientTelecom().get(0).getValue().add(telecom);
				return;
			}
			PRPAMT201306UV02PatientTelecom parameter = new PRPAMT201306UV02PatientTelecom();
			parameter.getValue().add(telecom);
			parameter.setSemanticsText(semanticsText("Patient.telecom"));
			parameterList.getPatientTelecom().add(parameter);
		}
	}

	@Override
	public void addMothersMaidenName(PN name) {
		if (name != null) {
			// Follows the same merge rule as addLivingSubjectName, for the mother's maiden name
			// parameters.
			if (parameterList.getMothersMaidenName().isEmpty()) {
				addAlternativeMothersMaidenName(name);
			} else {
				parameterList.getMothersMaidenName().get(0).getValue().add(name);
			}
		}
	}

	@Override
	public void addAlternativeMothersMaidenName(PN name) {
		if (name != null) {
			PRPAMT201306UV02MothersMaidenName parameter = new PRPAMT201306UV02MothersMaidenName();
			parameter.getValue().add(name);
			parameter.setSemanticsText(semanticsText("Person.MothersMaidenName"));
			parameterList.getMothersMaidenName().add(parameter);
		}
	}

	@Override
	public void addPatientStatusCode(CV statusCode) {
		if (statusCode != null) {
			PRPAMT201306UV02PatientStatusCode parameter = new PRPAMT201306UV02PatientStatusCode();
			// Holds a single code, not a list, so each further status appends another parameter.
			parameter.setValue(statusCode);
			parameter.setSemanticsText(semanticsText("Patient.statusCode"));
			parameterList.getPatientStatusCode().add(parameter);
		}
	}

	/**
	 * Builds the plain text value placed in each parameter's semantics text.
	 */
	private static ST semanticsText(String text) {
		ST st = new ST();
		st.setValue(text);
		return st;
	}
}
