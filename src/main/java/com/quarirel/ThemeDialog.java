/*
 * Lists four theme names and, on a tap, saves the choice both in AppState.selectedTheme and in the
 * database's theme table. It then clears AppState.appliedTheme, closes the dialog and shows the
 * chosen name in a toast. The layout and list view are set up in onCreateView, and the adapter and
 * click listener are attached in onActivityCreated.
 */
package com.quarirel;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.AppState;

public class ThemeDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	ListView themeList;
	String[] themes = { "Default Theme", "Theme Red", "Theme Blue", "Theme Yellow" };
	Cursor mCursor;
	DatabaseHelper myDbHelper;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, themes);
		themeList.setAdapter(adapter);
		themeList.setOnItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customdialoglayout, null, false);
		themeList = (ListView) view.findViewById(R.id.dialoglist);
		getDialog().setTitle("Theme");
		return view;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The chosen name is stored in memory before the database write, so AppState.selectedTheme
        // changes even if the write below fails.
        AppState.selectedTheme = themes[position];
        myDbHelper = new DatabaseHelper(getActivity());

        mCursor = myDbHelper.getAllRows(DatabaseHelper.themeTable);
        // The table is treated as holding a single row. With exactly one row, that row is updated
        // in place; with zero rows, or with more than one, a new row is inserted.
        if (mCursor.getCount() == 1) {
            if (mCursor.moveToFirst()) {
                myDbHelper.updateTheme(themes[position]);
            }
        } else {
            myDbHelper.insertTheme(themes[position]);
        }
        // The helper is closed after the write. The cursor from getAllRows is kept in the mCursor
        // field.
        myDbHelper.close();
        AppState.appliedTheme = null;
        dismiss();
        Toast.makeText(getActivity(), themes[position], Toast.LENGTH_SHORT).show();
    }
}
