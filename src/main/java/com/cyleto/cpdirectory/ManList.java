/*
 * Lists the directory entries of one department, named by the "officeName" extra, and lets the
 * user call or edit an entry. onCreate queries the database helper and either binds the cursor to
 * the list or shows "No results found". A tap remembers the row's id and cursor, then offers a
 * dialog of that row's non-empty numbers plus Edit. edit() fills the edit dialog from the
 * remembered row, and save() validates the input, updates the row and requeries so the list shows
 * the change; onDestroy closes the list cursor and the helper.
 */
package com.cyleto.cpdirectory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class ManList extends SherlockActivity implements AdapterView.OnItemClickListener
{
	private ListView listViewMan;
	private TpListAdapter tpListAdapter;
	private String department;
	private AlertDialog alertDialogEdit;
	private EditText editName;
	private EditText editOffice;
	private EditText editMobile;
	private EditText editHome;
	private CPDatabaseHelper databaseHelper;
	/**
	 * _id of the last tapped row; save() updates this row.
	 */
	private int listId;
	/**
	 * Row that edit() reads to prefill its fields. It is set in onItemClick, so edit must follow a
	 * tap.
	 */
	private Cursor selectedItemCursor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_man_list);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		department = intent.getStringExtra("officeName");

		databaseHelper = new CPDatabaseHelper(this);
		Cursor cursorResults = databaseHelper.getList(department);

		listViewMan = (ListView) findViewById(R.id.man_list);
		listViewMan.setOnItemClickListener(this);

		// moveToFirst is false only when the query returned no rows. In that case the adapter
		// stays null, which onDestroy checks before closing its cursor.
		if (cursorResults.moveToFirst())
		{
			tpListAdapter = new TpListAdapter(this, cursorResults);
			listViewMan.setAdapter(tpListAdapter);
		}

		else
		{
			TextView feedback = (TextView) findViewById(R.id.feed_back);
			listViewMan.setVisibility(View.GONE);
			feedback.setVisibility(View.VISIBLE);
			feedback.setText("No results found");
			cursorResults.close();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the list's cursor and the database opened in onCreate.
		if (tpListAdapter != null)
			tpListAdapter.getCursor().close();
		databaseHelper.close();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// This ID represents the Home or Up button; go back to the
				// top-level office list.
				Intent upIntent = new Intent(this, SelectOffice.class);
				upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		selectedItemCursor = (Cursor) tpListAdapter.getItem(position);
		listId = selectedItemCursor.getInt(selectedItemCursor
				.getColumnIndex("_id"));

		final ConMenuItem itemOffice = new ConMenuItem(
				selectedItemCursor.getString(selectedItemCursor
						.getColumnIndex("official")), R.drawable.office);
		final ConMenuItem itemMobile = new ConMenuItem(
				selectedItemCursor.getString(selectedItemCursor
						.getColumnIndex("mobile")), R.drawable.mobile);
		final ConMenuItem itemHome = new ConMenuItem(
				selectedItemCursor.getString(selectedItemCursor
						.getColumnIndex("residence")), R.drawable.home);

		final ConMenuItem items[] =
		{ itemOffice, itemMobile, itemHome };

		ArrayList<ConMenuItem> itemsArrayList = new ArrayList<ConMenuItem>();

		// Only offer the phone numbers that are filled in
		for (int i = 0; i < items.length; i++)
		{
			// An entry whose text is blank after trimming is left out, so a row with only a mobile
			// number offers that number and Edit.
			if (items[i].toString().trim().length() != 0)
				itemsArrayList.add(items[i]);
		}

		itemsArrayList.add(new ConMenuItem("Edit", R.drawable.edit));

		final ConMenuItem itemsArray[] = itemsArrayList
				.toArray(new ConMenuItem[itemsArrayList.size()]);

		ListAdapter menuAdapter = setContextMenuAdapter(itemsArray);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{

				// The tapped index points into itemsArray, not items, because blank numbers were
				// removed. The text "Edit" opens the editor; any other text is dialed as a tel:
				// URI, and ACTION_CALL needs the CALL_PHONE permission.
				if (itemsArray[item].toString().equals("Edit"))
				{
					edit();
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"
							+ itemsArray[item].toString()));
					startActivity(intent);
				}

			}
		});

		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}

	public ListAdapter setContextMenuAdapter(final ConMenuItem[] item)
	{
		return new ArrayAdapter<ConMenuItem>(this,
				android.R.layout.select_dialog_item, android.R.id.text1, item)
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Add margin between image and text (support various screen
				// densities)
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				// The item's icon resource is drawn to the left of the text.
				tv.setCompoundDrawablesWithIntrinsicBounds(item[position].icon,
						0, 0, 0);

				// Converts 5 dp to pixels with rounding. Density 2.0 gives 5*2+0.5 = 10.5, which
				// is cast to 10 px; density 1.5 gives 8.0, so 8 px.
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}
		};
	}

	public void edit()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_dialog_edit,
				(ViewGroup) findViewById(R.id.layout_root_edit));

		editName = (EditText) layout.findViewById(R.id.inputName);
		editOffice = (EditText) layout.findViewById(R.id.inputOffice);
		editMobile = (EditText) layout.findViewById(R.id.inputMobile);
		editHome = (EditText) layout.findViewById(R.id.inputHome);

		editName.setText(selectedItemCursor.getString(selectedItemCursor
				.getColumnIndex("name")));
		editOffice.setText(selectedItemCursor.getString(selectedItemCursor
				.getColumnIndex("official")));
		editMobile.setText(selectedItemCursor.getString(selectedItemCursor
				.getColumnIndex("mobile")));
		editHome.setText(selectedItemCursor.getString(selectedItemCursor
				.getColumnIndex("residence")));

		AlertDialog.Builder builderEdit = new AlertDialog.Builder(this);
		builderEdit.setView(layout);
		alertDialogEdit = builderEdit.create();
		// Not cancelable, so Back does not close it; only cancel() or a successful save()
		// dismisses it.
		alertDialogEdit.setCancelable(false);
		alertDialogEdit.show();
	}

	public void save(View view)
	{
		// Each non-empty number must have exactly 10 digits, ignoring dashes
		if ((editOffice.getText().toString().replace("-", "").length() != 10 && editOffice
				.getText().toString().length() != 0)
				|| (editMobile.getText().toString().replace("-", "").length() != 10 && editMobile
						.getText().toString().length() != 0)
				|| (editHome.getText().toString().replace("-", "").length() != 10 && editHome
						.getText().toString().length() != 0))
		{
			// The check is on length only: once '-' is removed, a non-empty field must be 10
			// characters long. "071-234-5678" becomes "0712345678" and passes, "12345" fails and
			// an empty field passes. On failure the dialog stays open with the input intact.
			Toast.makeText(this, "Phone number must have 10 digits",
					Toast.LENGTH_LONG).show();
		}

		else
		{
			// On success the row is updated by listId, and the list gets a fresh cursor for the
			// same department so the edited values appear.
			databaseHelper.editItem(listId, editName.getText().toString(),
					editOffice.getText().toString(), editMobile.getText()
							.toString(), editHome.getText().toString());
			tpListAdapter.changeCursor(databaseHelper.getList(department));
			alertDialogEdit.dismiss();

			Toast.makeText(this, "Saved changes", Toast.LENGTH_LONG).show();
		}
	}

	public void cancel(View view)
	{
		alertDialogEdit.dismiss();
	}
}
