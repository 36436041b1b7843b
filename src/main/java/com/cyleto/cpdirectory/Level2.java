/*
 * Shows a second-level office list from the string-array id passed as "officeList", in the same
 * way as Level1, but every tap opens ManList with the tapped text as the department name.
 */
package com.cyleto.cpdirectory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class Level2 extends SherlockActivity implements AdapterView.OnItemClickListener
{
	private ArrayAdapter<CharSequence> adapter;
	private ListView listViewSelect;
	int officeListId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_two);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		// A missing extra gives 0, which is not a resource id, so the list cannot be built.
		officeListId = intent.getIntExtra("officeList", 0);

		listViewSelect = (ListView) findViewById(R.id.level2_list);
		adapter = ArrayAdapter.createFromResource(this, officeListId,
				android.R.layout.simple_list_item_1);

		listViewSelect.setAdapter(adapter);
		listViewSelect.setOnItemClickListener(this);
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
		// The shown text is passed unchanged, so ManList finds rows only if it equals a department
		// value stored in the database.
		String selectedItem = adapter.getItem(position).toString();
		Intent intent = new Intent(this, ManList.class);
		intent.putExtra("officeName", selectedItem);
		startActivity(intent);

	}

}
