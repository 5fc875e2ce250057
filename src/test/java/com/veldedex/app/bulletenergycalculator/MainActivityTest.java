/*
 * Robolectric tests that start MainActivity from its launcher intent and drive the calculator as a
 * user would: they type into the weight and velocity fields, pick units in the spinners and read
 * the three-line result view. The same tests open the options menu's support dialog and check the
 * intents its two entries start, and they check that the fragment alone supplies the calculator
 * layout. launch() runs before every test, so each test gets a new activity and its own results
 * view. pick() idles the main looper so spinner callbacks finish before any assertion.
 */
package com.veldedex.app.bulletenergycalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private TextView results;

	@Before
	public void launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veldedex.app.bulletenergycalculator");
		// Fails if the manifest's launcher entry does not resolve to MainActivity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views and listeners
		// are in place before a test types anything.
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		results = activity.findViewById(R.id.TextView09);
	}

	private void type(int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	private void pick(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper; without idling, the results
		// would not yet show the new unit.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStandardLoad() {
		String[] lines = results.getText().toString().split("\n");
		assertEquals(3, lines.length);
		// startsWith lets the app print more digits than the two decimals checked here.
		assertTrue(lines[0], lines[0].startsWith("Energy (ft-lbs): 2610.72"));
		assertTrue(lines[1], lines[1].startsWith("Energy (joules): 3539.66"));
		// 420.0 equals 150 × 2800 / 1000.
		assertTrue(lines[2], lines[2].startsWith("Power factor: 420.0"));
	}

	@Test
	public void startShowsTitleCalculatorAndAdSlot() {
		assertEquals("Bullet Energy Calculator", activity.getActionBar().getTitle().toString());
		assertNotNull(activity.findViewById(R.id.weight01));
		assertEquals("", results.getText().toString());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void energyShowsAsYouType() {
		type(R.id.weight01, "150");
		// With the velocity field still empty, a weight alone gives no results.
		assertEquals("", results.getText().toString());
		type(R.id.EditText02, "2800");
		assertStandardLoad();
	}

	@Test
	public void pickingGramsAndMetresPerSecondRecomputes() {
		// 9.7198365 g is 150 grains and 853.44 m/s is 2800 ft/s, so once both spinners move to
		// position 1 the load is the standard one.
		type(R.id.weight01, "9.7198365");
		type(R.id.EditText02, "853.44");
		pick(R.id.weight_spinner01, 1);
		pick(R.id.Spinner02, 1);
		assertStandardLoad();
		pick(R.id.weight_spinner01, 0);
		// Back to grains, the same number is read as 9.7198365 grains: 2610.72 × 9.7198365 / 150 ≈
		// 169.17 ft-lbs.
		assertTrue(results.getText().toString().startsWith("Energy (ft-lbs): 169.17"));
		// A lone dot leaves the previous results in place, so the unit change is checked only
		// after the real weight is typed again.
		type(R.id.weight01, ".");
		pick(R.id.weight_spinner01, 1);
		type(R.id.weight01, "9.7198365");
		assertStandardLoad();
		type(R.id.EditText02, ".");
		// With a lone dot in the velocity field, changing its unit does not recompute the results,
		// so the standard load stays.
		pick(R.id.Spinner02, 0);
		assertStandardLoad();
	}

	@Test
	public void emptyFieldClearsAndLoneDotKeepsResults() {
		type(R.id.weight01, "150");
		type(R.id.EditText02, "2800");
		type(R.id.weight01, ".");
		assertStandardLoad();
		type(R.id.weight01, "150");
		type(R.id.EditText02, ".");
		assertStandardLoad();
		type(R.id.EditText02, "");
		// An empty field clears the results, unlike a lone dot.
		assertEquals("", results.getText().toString());
		type(R.id.EditText02, "2800");
		type(R.id.weight01, "");
		assertEquals("", results.getText().toString());
	}

	private AlertDialog openSupport() {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(activity, results).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals("Support", menu.getItem(0).getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
		// Returns the dialog that was shown last, which is the one the Support item opened.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void supportMenuOpensChoiceDialog() {
		AlertDialog dialog = openSupport();
		assertTrue(dialog.isShowing());
		assertEquals("Contact the developer", shadowOf(dialog).getTitle().toString());
		ListAdapter items = dialog.getListView().getAdapter();
		assertEquals(2, items.getCount());
		assertEquals("Email the developer", items.getItem(0).toString());
		assertEquals("Twitter page", items.getItem(1).toString());
	}

	@Test
	public void emailEntryStartsChooserAndCloses() {
		AlertDialog dialog = openSupport();
		shadowOf(dialog).clickOnItem(0);
		// Takes the next intent the activity started and removes it from the queue.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"developer@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Bullet Energy Calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Picking an entry also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void twitterEntryOpensPageAndCloses() {
		AlertDialog dialog = openSupport();
		shadowOf(dialog).clickOnItem(1);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://twitter.com/#!/exampledeveloper", page.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void placeholderFragmentShowsCalculator() {
		// A bare Activity hosts the fragment, so the five views must come from the fragment's own
		// layout; commitNow attaches it at once.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction()
				.add(android.R.id.content, new MainActivity.PlaceholderFragment()).commitNow();
		for (int id : new int[] {R.id.weight01, R.id.EditText02, R.id.weight_spinner01, R.id.Spinner02, R.id.TextView09}) {
			assertNotNull(host.findViewById(id));
		}
	}
}
