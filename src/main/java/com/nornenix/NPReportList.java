/*
 * Lists the report names from R.array.np_reports and opens the class under com.nornenix whose name
 * sits at the same position in R.array.np_report_screens.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornenix.j4.AppConfig;

/**
 * The module's reports: the chosen report screen opens in this one's place, and comes back here
 * when it is left. Back returns to NPHomePage.
 */
public final class NPReportList extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_list);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        // Both arrays must share one order, and screens must be at least as long as the names;
        // otherwise tapping a name past its end throws ArrayIndexOutOfBoundsException. Tapping
        // position 2, for example, opens "com.nornenix." + screens[2].
        String[] screens = getResources().getStringArray(R.array.np_report_screens);
        ListView reports = findViewById(R.id.np_list);
        reports.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.np_reports)));
        reports.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(new Intent().setClassName(this, "com.nornenix." + screens[position]));
            overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
            // Finishing keeps this list out of the back stack; the report screen's Back starts a
            // new NPReportList.
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // NPHomePage was finished when it opened this list, so a new one is started; it gets no
        // session extras and keeps the AppConfig values.
        super.onBackPressed();
        startActivity(new Intent(this, NPHomePage.class));
        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }
}
