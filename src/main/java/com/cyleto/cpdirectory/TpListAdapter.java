package com.cyleto.cpdirectory;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * One row a person of the directory cursor: name over designation.
 */
public class TpListAdapter extends SimpleCursorAdapter
{
	public TpListAdapter(Context context, Cursor cursor)
	{
		// Column "name" fills text1 and "designation" fills text2; the cursor also needs an _id
		// column.
		super(context, android.R.layout.simple_list_item_2, cursor, new String[]
		{ "name", "designation" }, new int[]
		{ android.R.id.text1, android.R.id.text2 }, 0);
	}
}
