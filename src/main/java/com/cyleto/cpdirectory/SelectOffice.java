/*
 * Acts as the top screen. It makes sure the database exists, then offers the office list from a
 * string-array resource and a free-text search box with suggestions. Tapping one of nine named
 * offices opens Level1 with that office's sub-list array id. Any other entry, or a non-empty
 * search, opens ManList with the name as the department to list. The search runs from both the
 * button handler and the keyboard's search action, through doSearch.
 */
package com.cyleto.cpdirectory;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SelectOffice extends SherlockActivity implements
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{
	private ArrayAdapter<CharSequence> adapter;
	private ListView listViewSelect;
	private AutoCompleteTextView autoCompleteView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_office);

		// Opening the helper creates and fills the database on first launch; nothing here reads
		// it, so it is closed again
		new CPDatabaseHelper(this).close();

		autoCompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete_office);
		// Suggestions appear only after three characters are typed.
		autoCompleteView.setThreshold(3);
		autoCompleteView.setOnEditorActionListener(this);
		// Suggestions come from their own array, separate from the office list below.
		String[] offices = getResources().getStringArray(
				R.array.auto_comp_array);
		ArrayAdapter<String> adapterAutoComplete = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, offices);
		autoCompleteView.setAdapter(adapterAutoComplete);

		listViewSelect = (ListView) findViewById(R.id.select_list);
		adapter = ArrayAdapter.createFromResource(this, R.array.office_array,
				android.R.layout.simple_list_item_1);

		listViewSelect.setAdapter(adapter);
		listViewSelect.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.menu_about:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The OK button has no listener, so it only closes the dialog, and
				// setCancelable(true) also lets Back close it.
				builder.setMessage(
						"Version 1.3\n"
								+ "Copyright © 2013 Sample Press. All Rights Reserved.")
						.setCancelable(true)
						.setPositiveButton("OK",
								null).setTitle("CPC Directory")
						.setIcon(R.drawable.ic_launcher);

				AlertDialog alert = builder.create();
				alert.show();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Routing uses the exact display text. The nine names below each pass a Level1 array id,
		// and any other list entry is treated as a department name with no sub-list.
		String selectedItem = adapter.getItem(position).toString();

		if (selectedItem.equals("The Chief Ministry"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.chief_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Ministry of Health"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.helth_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Ministry Of Road Development"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.road_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Ministry of Industries"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.sport_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Municipal & Urban Councils"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.municipal_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Pradeshiya Sabha"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.pradeshiya_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("District Secretariats"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.district_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Divisional Secretariats"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.divisional_array);
			startActivity(intent);
		}

		else if (selectedItem.equals("Chief Secretariat"))
		{
			Intent intent = new Intent(this, Level1.class);
			intent.putExtra("officeList", R.array.chief_sec_array);
			startActivity(intent);
		}

		else
		{
			Intent intent = new Intent(this, ManList.class);
			intent.putExtra("officeName", selectedItem);
			startActivity(intent);
		}
	}

	/**
	 * Click handler that ignores its view and runs the same search as the keyboard action.
	 */
	public void search(View view)
	{
		doSearch();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Returns true only for the search action, so other editor actions keep their default
		// handling.
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			doSearch();
			handled = true;
		}
		return handled;
	}

	public void doSearch()
	{
		// Blank or all-space input does nothing. The trimmed text goes to ManList as the
		// department name and must match exactly, so a partial name shows "No results found".
		if (autoCompleteView.getText().toString().trim().length() > 0)
		{
			Intent intent = new Intent(this, ManList.class);
			intent.putExtra("officeName", autoCompleteView.getText().toString()
					.trim());
			startActivity(intent);
		}

	}

}
