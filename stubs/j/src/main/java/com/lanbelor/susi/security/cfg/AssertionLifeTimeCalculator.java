/*
 * Stand-in for the maker's susi security library: the lifetime of an assertion to issue: the
 * requested one (RST Lifetime) cut to maxLifeTime, else now .. now + lifeTime (seconds).
 */
package com.lanbelor.susi.security.cfg;

import com.lanbelor.translog.log.msg.STL;
import org.joda.time.DateTime;

public class AssertionLifeTimeCalculator {
	private final long lifeTimeSec;
	private final long maxLifeTimeSec;

	/** A computed lifetime. */
	public static class CalucaltedAssertionLiftime {
		private final DateTime created;
		private final DateTime expires;

		public CalucaltedAssertionLiftime(DateTime created, DateTime expires) {
			this.created = created;
			this.expires = expires;
		}

		public DateTime created() {
			return created;
		}

		public DateTime expires() {
			return expires;
		}
	}

	public AssertionLifeTimeCalculator(long lifeTimeSec, long maxLifeTimeSec) {
		this.lifeTimeSec = lifeTimeSec;
		this.maxLifeTimeSec = maxLifeTimeSec;
	}

	public CalucaltedAssertionLiftime calculateLifeTime(DateTime rqCreated, DateTime rqExpires, STL stl) {
		DateTime now = new DateTime();
		DateTime created = rqCreated != null && rqCreated.isAfter(now) ? rqCreated : now;
		DateTime expires = rqExpires != null ? rqExpires : created.plusSeconds((int) lifeTimeSec);
		if (expires.isAfter(created.plusSeconds((int) maxLifeTimeSec)))
			expires = created.plusSeconds((int) maxLifeTimeSec);
		stl.debug("assertion lifetime " + created + " - " + expires);
		return new CalucaltedAssertionLiftime(created, expires);
	}
}
