/*
 * Shows one level of the office menu, built from a string-array resource whose id arrives in the
 * "officeList" extra. Tapping one of two named entries opens Level2 with a further array. Any
 * other entry opens ManList with the tapped text as "officeName", which ManList uses as the
 * department to query.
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

public class Level1 extends SherlockActivity implements AdapterView.OnItemClickListener
{
	private ArrayAdapter<CharSequence> adapter;
	private ListView listViewSelect;
	int officeListId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_one);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		// The extra must hold a valid array resource id. The default 0 is not one, so
		// createFromResource fails if the extra is absent.
		officeListId = intent.getIntExtra("officeList", 0);

		listViewSelect = (ListView) findViewById(R.id.level1_list);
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
				// With CLEAR_TOP, an existing SelectOffice in the task is brought forward and the
				// screens above it are finished, instead of a new copy being stacked.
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
		String selectedItem = adapter.getItem(position).toString();

		// Matching uses the exact display text, so renaming these entries in the array resource
		// changes where they lead.
		if (selectedItem.equals("Department of Education"))
		{
			Intent intent = new Intent(this, Level2.class);
			intent.putExtra("officeList", R.array.education_array);
			startActivity(intent);
		}

		else if (selectedItem
				.equals("Divisional Secretariats - Kandy District"))
		{
			Intent intent = new Intent(this, Level2.class);
			intent.putExtra("officeList", R.array.divisional_kandy_array);
			startActivity(intent);
		}

		else
		{
			Intent intent = new Intent(this, ManList.class);
			intent.putExtra("officeName", selectedItem);
			startActivity(intent);
		}

	}

}
