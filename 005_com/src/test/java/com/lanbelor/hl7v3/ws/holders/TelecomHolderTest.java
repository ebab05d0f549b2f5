/*
 * Checks TelecomHolder slot selection by giving one TEL per slot whose text after the colon equals
 * that slot's getter suffix, then calling each getter by reflection.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.TEL;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * 
 * Test to validate the TelecomHolder.
 *
 */
public class TelecomHolderTest {

	/**
	 * This test tests the getters and setters in the TelecomHolder.
	 */
	@Test
	public void testTelecomHolder() {
		TelecomHolder holder;
		try {
			// A null list must leave all eleven slots null.
			holder = new TelecomHolder(null);
			Assert.assertEquals(null,holder.getBusinessEmail());
			Assert.assertEquals(null,holder.getBusinessFax());
			Assert.assertEquals(null,holder.getBusinessPhone());
			Assert.assertEquals(null,holder.getEmergencyContactPhone());
			Assert.assertEquals(null,holder.getFtpPage());
			Assert.assertEquals(null,holder.getHomeEmail());
			Assert.assertEquals(null,holder.getHomeFax());
			Assert.assertEquals(null,holder.getHomePhone());
			Assert.assertEquals(null,holder.getHttpPage());
			Assert.assertEquals(null,holder.getMobilePhone());
			Assert.assertEquals(null,holder.getPagerPhone());
		
			List<TEL> list = new ArrayList<TEL>();
			// The use codes are chosen per branch: PUB must count as business for fax, and WP must
			// not stop ftp from landing in ftpPage.
			list.add(newTEL("mailto:BusinessEmail", "WP"));
			list.add(newTEL("fax:BusinessFax", "PUB"));
			list.add(newTEL("tel:BusinessPhone", "WP"));
			list.add(newTEL("tel:EmergencyContactPhone", "EC"));
			list.add(newTEL("ftp:FtpPage", "WP"));
			list.add(newTEL("mailto:HomeEmail", "H"));
			list.add(newTEL("fax:HomeFax", "H"));
			list.add(newTEL("tel:HomePhone", "H"));
			list.add(newTEL("http:HttpPage", "H"));
			list.add(newTEL("tel:MobilePhone", "MC"));
			list.add(newTEL("tel:PagerPhone", "PG"));
			
			holder = new TelecomHolder(list);
			for (TEL tel : list) {
				// For "tel:PagerPhone" this gives "PagerPhone", which is both the expected value
				// and the suffix of getPagerPhone.
				String telValue = tel.getValue().substring(tel.getValue().indexOf(":")+1);
				Assert.assertEquals(telValue,TelecomHolder.class.getMethod("get" + telValue).invoke(holder));
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}
	
	/**
	 * Returns null when either argument is null; every call here passes both, so the list holds no
	 * null entries.
	 */
	private static TEL newTEL(String value, String use) {
		TEL ret = null;
		if (value != null && use != null) {
			ret = new TEL();
			ret.setValue(value);
			ret.getUse().add(use);
		}
		return ret;
	}
}
