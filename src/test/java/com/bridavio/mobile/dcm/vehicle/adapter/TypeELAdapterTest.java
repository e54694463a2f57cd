/*
 * Checks that the vehicle expandable adapter keeps a group's check state and the selection in step
 * with clicks. The state is 2 with some children checked, 1 with all and 0 with none.
 * getSelectedDataList lists the checked vehicles by id, such as 101 and 102, in child order.
 */
package com.bridavio.mobile.dcm.vehicle.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bridavio.mobile.dcm.vehicle.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeELAdapterTest {

	@Test
	public void groupCheckFollowsChildrenAndClearsTheSelection() {
		// Each item carries an id, vehicle type, plate and driver, and only the id appears in the
		// selection.
		TypeGroup group = new TypeGroup("东城环卫所", false, 0, Arrays.asList(new TypeListItem("101", "面包车", "京A10001",
				"张伟", false), new TypeListItem("102", "洒水车", "京A10002", "李强", false)));
		TypeELAdapter adapter = new TypeELAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(group));
		View groupBox = adapter.getGroupView(0, true, null, null).findViewById(R.id.phone_check);

		adapter.getChildView(0, 0, false, null, null).findViewById(R.id.phone_check).performClick();
		assertEquals("2 [101]", group.getGroupState() + " " + adapter.getSelectedDataList());
		// With only 101 checked, a group click selects both; a second group click clears all, and
		// the later child click starts from an empty selection.
		groupBox.performClick();
		assertEquals("1 [101, 102]", group.getGroupState() + " " + adapter.getSelectedDataList());
		groupBox.performClick();
		assertEquals("0 []", group.getGroupState() + " " + adapter.getSelectedDataList());
		adapter.getChildView(0, 1, false, null, null).findViewById(R.id.phone_check).performClick();
		assertEquals("2 [102]", group.getGroupState() + " " + adapter.getSelectedDataList());
	}
}
