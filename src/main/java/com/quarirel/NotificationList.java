package com.quarirel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;

/** The push notifications received (MessagingService keeps them), newest first: title, text and time of each. */
public class NotificationList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        ArrayList<String> rows = new ArrayList<>();
        try (Cursor received = new DatabaseHelper(this).getAllRows(DatabaseHelper.NOTIFICATION_TABLE)) {
            while (received.moveToNext()) {
                rows.add(0, received.getString(0) + "\n" + received.getString(1) + "\n" + received.getString(2));
            }
        }
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** The drawer finished its screen when it opened this one: back returns to HomePage. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
