/*
 * Posts a comment from the new-comment screen and checks that it comes back at the end of the
 * consultations list, and that a short text is refused with a toast. Both tests reach the screen
 * through ConsultationActivityTest's helpers and start from its static reset.
 */
package com.soldafen.weathersentry.consultation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewcommentActivityTest {

	@Before
	public void setUp() {
		ConsultationActivityTest.freshStart();
	}

	@Test
	public void theCommentIsPostedAndListed() {
		ActivityController<ConsultationActivity> screen = ConsultationActivityTest.open(ConsultationActivityTest.home(),
				ConsultationActivityTest.LAT, ConsultationActivityTest.LON);
		screen.get().findViewById(R.id.titlebar_right_imagebutton).performClick();
		NewcommentActivity add = Jobs.next(screen.get(), NewcommentActivity.class);
		// The list is paused and stopped while the new-comment screen is in front, so the later
		// restart().resume() replays the user's return to it.
		screen.pause().stop();

		((EditText) add.findViewById(R.id.txtnewCommentPart)).setText("Will the storms reach Lincoln?");
		add.findViewById(R.id.titlebar_right_imagebutton).performClick();
		// The screen finishes itself once the post succeeds, so isFinishing is the signal to go
		// on.
		Jobs.await("the comment posted", add::isFinishing);

		screen.restart().resume();
		ConsultationActivity consultations = screen.get();
		// After resume the screen asks for its location again, so a new position must be delivered
		// before the list can fill again.
		ConsultationActivityTest.fixAt(consultations, ConsultationActivityTest.LAT, ConsultationActivityTest.LON);
		// The three Midwest comments plus the new one give 4; the new comment is last, at position
		// 3, and its header starts with the signed-in user's name.
		Jobs.await("the new comment", () -> ConsultationActivityTest.list(consultations).getAdapter().getCount() == 4);
		assertEquals("Will the storms reach Lincoln?", ConsultationActivityTest.content(consultations, 3));
		assertTrue(ConsultationActivityTest.header(consultations, 3).startsWith("demo at "));
	}

	@Test
	public void tooShortACommentGivesTheToast() {
		ConsultationActivity screen = ConsultationActivityTest.open(ConsultationActivityTest.home(),
				ConsultationActivityTest.LAT, ConsultationActivityTest.LON).get();
		screen.findViewById(R.id.titlebar_right_imagebutton).performClick();
		NewcommentActivity add = Jobs.next(screen, NewcommentActivity.class);

		((EditText) add.findViewById(R.id.txtnewCommentPart)).setText("ok");
		// With a two-character text the post is refused: the error toast shows and the screen
		// stays open so the text can be changed.
		add.findViewById(R.id.titlebar_right_imagebutton).performClick();
		assertEquals(add.getString(R.string.error_comment_mustbe_atleast_2chars_long), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
