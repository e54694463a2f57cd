/*
 * Checks the position converter's WGS-84 to GCJ-02 conversion: a Beijing point moves to fixed
 * coordinates within 1e-9 degrees, while a Paris point comes back unchanged.
 */
package com.bridavio.mobile.locate.manager;

import static org.junit.Assert.assertEquals;

import com.bridavio.mobile.locate.model.Position;

import org.junit.Test;

public class PositionConvertorTest {

	@Test
	public void convertsInsideChinaOnly() {
		Position beijing = PositionConvertor.getInstance().wgs84ToGcj02(new Position(39.911954, 116.377817, 0));
		assertEquals(39.91334545536069, beijing.getLatitude(), 1e-9);
		assertEquals(116.38404722455657, beijing.getLongitude(), 1e-9);

		Position paris = PositionConvertor.getInstance().wgs84ToGcj02(new Position(48.8566, 2.3522, 0));
		// A zero tolerance demands exactly the input values back, not merely close ones.
		assertEquals(48.8566, paris.getLatitude(), 0);
		assertEquals(2.3522, paris.getLongitude(), 0);
	}
}
