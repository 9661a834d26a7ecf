/*
 * Robolectric tests of the alerts screen against the service's seeded data. In the first, a user
 * with three unread alerts opens one and sees it marked read on the next visit; in the second, the
 * cache accepts an empty list and the parser reads an alert that lacks most fields. Each test
 * starts from a reset service and cleared statics through Jobs.serviceUp.
 */
package com.soldafen.weathersentry.alerts.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.alerts.parser.Parser;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void listMarksTheUnreadAndATapOpensTheDetailAndMarksItRead() {
		// Signs in as the seeded demo account, whose data holds three alerts, all of them unread.
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		AlertsActivity alerts = openAlerts(home);
		ListView list = list(alerts);
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			// A visible imgAlert marks an unread row, and all three rows start with it visible.
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.imgAlert).getVisibility());
		}
		assertEquals("Obs Wind Speed Above", text(row(list, 1), R.id.txtLocationName));

		// Position and id are both 1, which is the second row.
		list.performItemClick(row(list, 1), 1, 1);
		AlertDetailActivity detail = Jobs.next(alerts, AlertDetailActivity.class);
		assertEquals("Obs Wind Speed Above", text(detail.getWindow().getDecorView(), R.id.alert_detail_title));
		assertEquals("Observed wind speed of 45 mph at Omaha Depot is above your limit of 40 mph.",
				text(detail.getWindow().getDecorView(), R.id.alert_detail_message));

		// Reopens the list from the same home screen. Only the opened row, position 1, now hides
		// its marker.
		ListView again = list(openAlerts(home));
		assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.imgAlert).getVisibility());
		assertEquals(View.INVISIBLE, row(again, 1).findViewById(R.id.imgAlert).getVisibility());
		assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.imgAlert).getVisibility());
	}

	@Test
	public void theCacheTakesAnEmptyListAndAnAlertLackingAFieldKeepsItsId() {
		// The cache must accept an empty list without throwing.
		AlertsHelper.saveAlertsInCache(new ArrayList<AlertBean>());
		// The JSON lacks most alert fields, and the parser must still read the id and message it
		// does have.
		ArrayList<AlertBean> alerts = Parser.parseAlertResponse(
				"[{\"id\": \"1009\", \"eventType\": \"Obs Wind Speed Above\", \"message\": \"Gusts at Omaha Depot.\"}]");
		assertEquals("1009", alerts.get(0).getId());
		assertEquals("Gusts at Omaha Depot.", alerts.get(0).getMessage());
		AlertsHelper.saveAlertsInCache(alerts);
		assertEquals(1, AlertsHelper.getNoofAlerts());
	}

	private static AlertsActivity openAlerts(HomeScreenActivity home) {
		home.findViewById(R.id.home_screen_alerts).performClick();
		AlertsActivity alerts = Jobs.next(home, AlertsActivity.class);
		// Waits until the screen has given the list an adapter, because reading rows any earlier
		// would fail on a null adapter.
		Jobs.await("the alerts", () -> list(alerts).getAdapter() != null);
		return alerts;
	}

	private static ListView list(AlertsActivity alerts) {
		return (ListView) alerts.findViewById(R.id.alertList);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter with no recycled view, so rows can be read
		// without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
