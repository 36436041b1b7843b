/*
 * Robolectric tests drive the app the way a user would, starting from the activity the package's
 * launch intent names and following each intent it starts into Level1, Level2 or ManList. start()
 * waits for the loading dialog to close, and next() consumes the last started intent and builds
 * the activity it asks for. Tests check the seed load, the whole menu tree, search, the person
 * list, the call dialog, editing, the about dialog and up navigation. row() reads the database
 * directly, so what an edit stores can be compared with what the screens show.
 */
package com.cyleto.cpdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the jobs of the app from its launcher activity, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest
{
	/**
	 * Several tests rely on this department's first seed row, which has office 081-2223301, mobile
	 * 0771234501 and an empty home number.
	 */
	private static final String GOVERNOR = "Office of the Governor";

	/** Launches the manifest's launcher activity and waits for the seed load to finish. */
	private Activity start() throws Exception
	{
		// The launcher class is taken from the manifest's launch intent rather than named, so
		// start() follows whatever activity the manifest declares.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyleto.cpdirectory");
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		// The latest dialog after setup must be the loading dialog; the cast fails if another
		// dialog was shown last.
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading. Please wait...", shadowOf(loading).getMessage().toString());
		// Polls for at most about 10 seconds: each of up to 1000 passes sleeps 10 ms and then
		// idles the main looper so work posted from the load can close the dialog. If the dialog
		// is still open, the next assertion fails.
		for (int i = 0; loading.isShowing() && i < 1000; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(loading.isShowing());
		return home;
	}

	/** Starts the activity that the last click asked for. */
	private <T extends Activity> T next(Activity from, Class<T> type)
	{
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// followed once, after its class name is checked.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(ListView list, int position)
	{
		// No row view is passed, and the position doubles as the row id that the item click
		// listener receives.
		list.performItemClick(null, position, position);
	}

	/**
	 * Types the department into the box and taps search, then returns the ManList that the search
	 * starts.
	 */
	private ManList people(Activity home, String department)
	{
		((TextView) home.findViewById(R.id.autocomplete_office)).setText(department);
		home.findViewById(R.id.search).performClick();
		return next(home, ManList.class);
	}

	/**
	 * Reads the department's first row with a fresh helper; columns 1, 3, 4 and 5 hold name,
	 * office, mobile and home, the order the edit test compares.
	 */
	private static List<String> row(String department)
	{
		Cursor cursor = new CPDatabaseHelper(RuntimeEnvironment.getApplication())
				.getList(department);
		cursor.moveToFirst();
		return Arrays.asList(cursor.getString(1), cursor.getString(3), cursor.getString(4),
				cursor.getString(5));
	}

	@Test
	public void startLoadsSeedAndShowsOfficesAndSuggestions() throws Exception
	{
		Activity home = start();
		ListView list = (ListView) home.findViewById(R.id.select_list);
		assertTrue(list.isShown());
		assertEquals(home.getResources().getStringArray(R.array.office_array).length,
				list.getAdapter().getCount());
		AutoCompleteTextView box = (AutoCompleteTextView) home
				.findViewById(R.id.autocomplete_office);
		assertEquals(3, box.getThreshold());
		assertEquals(home.getResources().getStringArray(R.array.auto_comp_array).length,
				box.getAdapter().getCount());

		// Counts the lines of the seed asset, because each line should become one row of the
		// directory table.
		BufferedReader seed = new BufferedReader(new InputStreamReader(home.getAssets().open(
				"tp.txt")));
		int lines = 0;
		while (seed.readLine() != null)
			lines++;
		Cursor rows = home.openOrCreateDatabase("CpDirectory.db", 0, null).rawQuery(
				"SELECT COUNT(*) FROM directory", null);
		rows.moveToFirst();
		assertEquals(lines, rows.getInt(0));
	}

	@Test
	public void everyMenuLabelOpensItsListOrItsPeople() throws Exception
	{
		// Labels in this map open a sub-list and must pass the mapped array resource as the
		// officeList extra. Any label not in the map must open ManList instead.
		Map<String, Integer> branches = new HashMap<String, Integer>();
		branches.put("The Chief Ministry", R.array.chief_array);
		branches.put("Ministry of Health", R.array.helth_array);
		branches.put("Ministry Of Road Development", R.array.road_array);
		branches.put("Ministry of Industries", R.array.sport_array);
		branches.put("Municipal & Urban Councils", R.array.municipal_array);
		branches.put("Pradeshiya Sabha", R.array.pradeshiya_array);
		branches.put("District Secretariats", R.array.district_array);
		branches.put("Divisional Secretariats", R.array.divisional_array);
		branches.put("Chief Secretariat", R.array.chief_sec_array);
		branches.put("Department of Education", R.array.education_array);
		branches.put("Divisional Secretariats - Kandy District", R.array.divisional_kandy_array);
		// Eleven is the size of the map, so the test passes when branch lists open eleven times
		// across the whole tree, for example each branch label once.
		int opened = walk(start(), R.id.select_list, branches);
		assertEquals(11, opened);
	}

	/** Clicks every label of the list; returns how many sub-lists opened. */
	private int walk(Activity screen, int listId, Map<String, Integer> branches)
	{
		ListView list = (ListView) screen.findViewById(listId);
		int opened = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			String label = list.getAdapter().getItem(i).toString();
			click(list, i);
			// Peeking leaves the intent queued, so next() below can still consume it and build the
			// activity.
			Intent intent = shadowOf(screen).peekNextStartedActivity();
			Integer array = branches.get(label);
			if (array != null)
			{
				assertEquals(array.intValue(), intent.getIntExtra("officeList", 0));
				// Sub-lists of the top screen are Level1 activities and deeper ones are Level2;
				// both are walked recursively with the same map.
				boolean top = screen instanceof SelectOffice;
				// Counts this opening plus every branch opened beneath it.
				opened += 1 + (top ? walk(next(screen, Level1.class), R.id.level1_list, branches)
						: walk(next(screen, Level2.class), R.id.level2_list, branches));
			}
			else
			{
				// Leaves are consumed too, so no stale intent stays queued when the following
				// label is clicked.
				ManList people = next(screen, ManList.class);
				assertEquals(label, intent.getStringExtra("officeName"));
				assertTrue(label, people.findViewById(R.id.man_list).isShown());
			}
		}
		return opened;
	}

	@Test
	public void searchOpensTrimmedDepartmentAndIgnoresBlank() throws Exception
	{
		Activity home = start();
		TextView box = (TextView) home.findViewById(R.id.autocomplete_office);
		// Whitespace only: neither the search button nor the keyboard's search action may start
		// anything.
		box.setText("   ");
		home.findViewById(R.id.search).performClick();
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(home).getNextStartedActivity());

		// The padded text must arrive in officeName trimmed, whether it comes from the button or
		// from the keyboard's search action.
		box.setText("  " + GOVERNOR + " ");
		home.findViewById(R.id.search).performClick();
		assertEquals(GOVERNOR, next(home, ManList.class).getIntent().getStringExtra("officeName"));
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(GOVERNOR, next(home, ManList.class).getIntent().getStringExtra("officeName"));
	}

	@Test
	public void peopleOfDepartmentOrNoResults() throws Exception
	{
		// First launch straight into the list of the seed's last line: the seed must be in.
		Intent first = new Intent(RuntimeEnvironment.getApplication(), ManList.class).putExtra(
				"officeName", "Pathadumbara Divisional Secretariat");
		// Built directly, without start(), so no progress dialog is waited on before the list is
		// queried.
		ListView list = (ListView) Robolectric.buildActivity(ManList.class, first).setup().get()
				.findViewById(R.id.man_list);
		assertTrue(list.isShown());

		Activity home = start();
		list = (ListView) people(home, "Kandy Municipal Council").findViewById(R.id.man_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second person; text1 carries the name and text2 the designation, as
		// TpListAdapter maps them.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("A. R. Nawaratne", ((TextView) row.findViewById(android.R.id.text1)).getText()
				.toString());
		assertEquals("Municipal Commissioner", ((TextView) row.findViewById(android.R.id.text2))
				.getText().toString());

		// An unknown department hides the list and shows the feedback text instead.
		ManList none = people(home, "Nowhere");
		assertFalse(none.findViewById(R.id.man_list).isShown());
		TextView feedback = (TextView) none.findViewById(R.id.feed_back);
		assertTrue(feedback.isShown());
		assertEquals("No results found", feedback.getText().toString());
	}

	@Test
	public void callDialogListsFilledNumbersAndCalls() throws Exception
	{
		ManList people = people(start(), GOVERNOR);
		// Tapping the first person opens a dialog of ConMenuItem entries. Only the filled numbers
		// are listed, so the empty home number is absent, and Edit comes last.
		click((ListView) people.findViewById(R.id.man_list), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("081-2223301", items.getItem(0).toString());
		assertEquals(R.drawable.office, ((ConMenuItem) items.getItem(0)).icon);
		assertEquals("0771234501", items.getItem(1).toString());
		assertEquals(R.drawable.mobile, ((ConMenuItem) items.getItem(1)).icon);
		assertEquals("Edit", items.getItem(2).toString());

		// Choosing the mobile entry starts ACTION_CALL with a tel: URI of the number exactly as
		// stored.
		shadowOf(dialog).clickOnItem(1);
		Intent call = shadowOf(people).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0771234501", call.getDataString());
	}

	private AlertDialog openEditor(ManList people)
	{
		click((ListView) people.findViewById(R.id.man_list), 0);
		// Item 2 is Edit, whose editor then becomes the latest alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static EditText field(AlertDialog dialog, int id)
	{
		return (EditText) dialog.findViewById(id);
	}

	@Test
	public void editRefusesBadNumbersThenSavesOrCancels() throws Exception
	{
		ManList people = people(start(), GOVERNOR);
		// The snapshot proves that refused saves leave the stored row untouched.
		List<String> before = row(GOVERNOR);
		AlertDialog editor = openEditor(people);
		assertEquals("K. M. Senanayake", field(editor, R.id.inputName).getText().toString());
		assertEquals("081-2223301", field(editor, R.id.inputOffice).getText().toString());
		assertEquals("0771234501", field(editor, R.id.inputMobile).getText().toString());
		assertEquals("", field(editor, R.id.inputHome).getText().toString());

		// One phone field at a time is made invalid and then restored, so each refusal is caused
		// by that field alone.
		int[] phones = { R.id.inputOffice, R.id.inputMobile, R.id.inputHome };
		for (int phone : phones)
		{
			// Ten characters, but nine digits once the dash is removed.
			String old = field(editor, phone).getText().toString();
			field(editor, phone).setText("081-222333");
			editor.findViewById(R.id.save).performClick();
			assertEquals("Phone number must have 10 digits", ShadowToast.getTextOfLatestToast());
			assertTrue(editor.isShowing());
			assertEquals(before, row(GOVERNOR));
			field(editor, phone).setText(old);
		}

		field(editor, R.id.inputName).setText("K. M. Senanayaka");
		field(editor, R.id.inputOffice).setText("081-2223399");
		// An empty mobile number is accepted and stored as an empty string.
		field(editor, R.id.inputMobile).setText("");
		field(editor, R.id.inputHome).setText("0812345600");
		editor.findViewById(R.id.save).performClick();
		assertEquals("Saved changes", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isShowing());
		List<String> saved = Arrays.asList("K. M. Senanayaka", "081-2223399", "", "0812345600");
		assertEquals(saved, row(GOVERNOR));
		ListView list = (ListView) people.findViewById(R.id.man_list);
		// The list's cursor must show the new name, so it is requeried after a save.
		assertEquals("K. M. Senanayaka", ((Cursor) list.getAdapter().getItem(0)).getString(1));

		editor = openEditor(people);
		assertEquals("K. M. Senanayaka", field(editor, R.id.inputName).getText().toString());
		field(editor, R.id.inputName).setText("Someone Else");
		// Cancel closes the editor without writing, so the stored row keeps the values saved
		// above.
		editor.findViewById(R.id.cancel).performClick();
		assertFalse(editor.isShowing());
		assertEquals(saved, row(GOVERNOR));
	}

	@Test
	public void aboutShowsTheDialog() throws Exception
	{
		Activity home = start();
		shadowOf(home).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals("CPC Directory", shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Version 1.3"));
	}

	@Test
	public void upReturnsToTheOfficeList() throws Exception
	{
		Activity home = start();
		// Position 1 of the top list must open Level1, position 1 of that list must open Level2,
		// and position 0 there must open ManList.
		click((ListView) home.findViewById(R.id.select_list), 1);
		Level1 level1 = next(home, Level1.class);
		click((ListView) level1.findViewById(R.id.level1_list), 1);
		Level2 level2 = next(level1, Level2.class);
		click((ListView) level2.findViewById(R.id.level2_list), 0);
		ManList people = next(level2, ManList.class);
		for (Activity screen : new Activity[] { level1, level2, people })
		{
			// android.R.id.home is the up button; every screen, ManList included, must restart
			// SelectOffice with CLEAR_TOP so the screens above it are dropped.
			shadowOf(screen).clickMenuItem(android.R.id.home);
			Intent up = shadowOf(screen).getNextStartedActivity();
			assertEquals(SelectOffice.class.getName(), up.getComponent().getClassName());
			assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}
}
