/*
 * Stand-in for the maker's DTO library (com.melvitro.dto): registers its configuration classes.
 */
package com.melvitro.dto.susi;

import com.lanbelor.codesystem.define.COBClassModel;

public final class COBClassModelDTO {
	static {
		COBClassModel.instance().addClassDef("DtoDSService", DtoDSService.class, "JDBC data source");
		COBClassModel.instance().addClassDef("DtoDatasource", DtoDSService.class, "JDBC data source");
	}

	private COBClassModelDTO() {
	}

	public static void init() {
	}
}
