/*
 * Stand-in for the maker's XDS library: finds the retrieve endpoint of a repository: the WSE
 * configured under the repository unique id (up the transaction's configuration).
 */
package com.lanbelor.xds.query.susi;

import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoXDS;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;

public final class XdsWseUtil {
	private XdsWseUtil() {
	}

	/** A repository's endpoints. */
	public static class XdsRepository {
		private final WSE retrieve;

		XdsRepository(WSE retrieve) {
			this.retrieve = retrieve;
		}

		public WSE getRetrieveDocumentEndpoint() {
			return retrieve;
		}
	}

	public static XdsRepository resolveXdsRepository(SusiTransactionInstance trans, String repositoryUniqueId, Community community) throws SException {
		Object o = trans.transaction().filter().resolveHierarchical(repositoryUniqueId);
		if (!(o instanceof WSE))
			throw new SException(SExceptionInfoXDS.UnableToAccessConfigEntry, "no endpoint for repository " + repositoryUniqueId + " of community "
					+ (community != null ? community.communityID() : null), trans.location());
		return new XdsRepository((WSE) o);
	}
}
