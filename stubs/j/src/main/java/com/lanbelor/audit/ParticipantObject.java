package com.lanbelor.audit;

/**
 * Stand-in for the maker's audit library (com.lanbelor.audit.ParticipantObject): a participant
 * object of a DICOM Sup95 audit message, as the query object of a query audit. The audit that
 * takes it sets the type codes its transaction needs where they are left null.
 */
public class ParticipantObject {

	private final String id;
	private final String typeCode;
	private final String typeCodeRole;
	private final String detailType;
	private final byte[] detailValue;
	private final String name;
	private final byte[] query;

	/**
	 * @param id ParticipantObjectID
	 * @param typeCode ParticipantObjectTypeCode
	 * @param typeCodeRole ParticipantObjectTypeCodeRole
	 * @param detailType type of the ParticipantObjectDetail (e.g. "MSH-10", "II")
	 * @param detailValue value of the ParticipantObjectDetail (e.g. the message id)
	 * @param name ParticipantObjectName
	 * @param query ParticipantObjectQuery
	 */
	public ParticipantObject(String id, String typeCode, String typeCodeRole, String detailType, byte[] detailValue, String name,
			byte[] query) {
		this.id = id;
		this.typeCode = typeCode;
		this.typeCodeRole = typeCodeRole;
		this.detailType = detailType;
		this.detailValue = detailValue;
		this.name = name;
		this.query = query;
	}

	public String getId() {
		return id;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getTypeCodeRole() {
		return typeCodeRole;
	}

	public String getDetailType() {
		return detailType;
	}

	public byte[] getDetailValue() {
		return detailValue;
	}

	public String getName() {
		return name;
	}

	public byte[] getQuery() {
		return query;
	}
}
