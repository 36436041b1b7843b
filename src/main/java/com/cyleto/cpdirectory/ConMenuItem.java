package com.cyleto.cpdirectory;

/**
 * An entry of the call dialog: its text, and the drawable shown beside it.
 */
public class ConMenuItem
{
	private final String text;
	public final int icon;

	public ConMenuItem(String text, int icon)
	{
		this.text = text;
		this.icon = icon;
	}

	@Override
	public String toString()
	{
		// Tests compare toString with the shown number, so it returns the bare label text.
		return text;
	}
}
