/*
 * Covers the region picker that is reached from the consultations title bar. The consultations
 * screen reads the choice back when it resumes, then loads that region's comments and shows its
 * title. The second test writes ConsultationActivity.allRegions directly to give RegionActivity
 * its region list, then changes the string and cycles the activity to see how the list is built
 * again.
 */
package com.soldafen.weathersentry.consultation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RegionActivityTest {

	@Before
	public void setUp() {
		ConsultationActivityTest.freshStart();
	}

	@Test
	public void choosingARegionLoadsItsComments() {
		ActivityController<ConsultationActivity> screen = ConsultationActivityTest.open(ConsultationActivityTest.home(),
				ConsultationActivityTest.LAT, ConsultationActivityTest.LON);
		screen.get().findViewById(R.id.titlebar_left_button).performClick();
		RegionActivity regions = Jobs.next(screen.get(), RegionActivity.class);
		screen.pause().stop();

		ListView list = (ListView) regions.findViewById(R.id.listViewRegion);
		ListAdapter adapter = list.getAdapter();
		// Regions are listed in the order Canada, Midwest, Northeast, and each row is a plain
		// TextView that holds the label.
		assertEquals(3, adapter.getCount());
		String[] names = { "Canada", "Midwest", "Northeast" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		// Position 2 is Northeast; the pick closes the picker at once.
		list.performItemClick(adapter.getView(2, null, list), 2, adapter.getItemId(2));
		assertTrue(regions.isFinishing());

		screen.restart().resume();
		ConsultationActivity consultations = screen.get();
		// The header check makes sure the Northeast data has replaced the three Midwest rows, so
		// the wait does not end on a list that is still filling or still old.
		Jobs.await("the Northeast comments", () -> ConsultationActivityTest.list(consultations).getAdapter().getCount() == 2
				&& ConsultationActivityTest.header(consultations, 0).startsWith("Sam Okafor at "));
		assertEquals("Snow totals were raised to 10-16 inches for Albany.", ConsultationActivityTest.content(consultations, 0));
		assertEquals("When does the heaviest snow start on I-90?", ConsultationActivityTest.content(consultations, 1));
		TextView title = (TextView) consultations.findViewById(R.id.RegionTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		// The title is the region label followed by " Highlights", and it is only shown once a
		// region has been chosen.
		assertEquals("Northeast Highlights", title.getText().toString());
	}

	@Test
	public void regionsStoredAgainWithOneWithoutALabelShowTheRegionsBeforeIt() {
		ConsultationActivity.allRegions = "{\"regions\":[{\"label\":\"Canada\",\"value\":\"CA\"},{\"label\":\"Midwest\",\"value\":\"MW\"}]}";
		// The first string, with two labeled regions, is in place when the activity is created.
		ActivityController<RegionActivity> regions = Robolectric.buildActivity(RegionActivity.class).setup();
		// In the second string the Midwest entry has no label; the activity is cycled through stop
		// and restart so it reads allRegions again on its way back.
		ConsultationActivity.allRegions = "{\"regions\":[{\"label\":\"Canada\",\"value\":\"CA\"},{\"value\":\"MW\"}]}";
		regions.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // lays the list out
		// Only Canada, the entry before the unlabeled one, is listed.
		assertEquals(1, ((ListView) regions.get().findViewById(R.id.listViewRegion)).getCount());
	}
}
