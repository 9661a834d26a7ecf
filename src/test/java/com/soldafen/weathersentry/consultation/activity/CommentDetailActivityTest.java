/*
 * Tests that tapping the first row of the consultation list opens the comment detail with its
 * author, time and text, and that the title bar's left button closes it. Setup and navigation come
 * from ConsultationActivityTest, which provides the fresh start, the home screen, the coordinates
 * and row access.
 */
package com.soldafen.weathersentry.consultation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {

	@Before
	public void setUp() {
		// Uses the consultation tests' own fresh start instead of only starting the service.
		ConsultationActivityTest.freshStart();
	}

	@Test
	public void aRowOpensTheComment() {
		ConsultationActivity screen = ConsultationActivityTest.open(ConsultationActivityTest.home(),
				ConsultationActivityTest.LAT, ConsultationActivityTest.LON).get();
		// The row header is read before the tap so it can be compared with the detail's title and
		// subtitle.
		String header = ConsultationActivityTest.header(screen, 0);
		ConsultationActivityTest.tap(screen, 0);
		CommentDetailActivity detail = Jobs.next(screen, CommentDetailActivity.class);

		assertEquals("Dana Whitfield", text(detail, R.id.txtCommentTitle));
		// The list header is the author name, " at ", then the detail's subtitle.
		assertEquals(header, "Dana Whitfield at " + text(detail, R.id.txtCommentSubTitle));
		assertEquals("Soil temperatures reached 50 F at 4 inches across southern Iowa.", text(detail, R.id.txtCommentDetail));
		detail.findViewById(R.id.titlebar_left_imagebutton).performClick();
		// The left title bar button finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	private static String text(CommentDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}
}
