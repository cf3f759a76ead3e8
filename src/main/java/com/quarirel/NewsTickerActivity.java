package com.quarirel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** The news HomePage's ticker shows (BaseActivity.newsText, items ending in ".."), one row each. */
public class NewsTickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        ListView list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, BaseActivity.newsText.isEmpty()
                ? new String[0] : BaseActivity.newsText.split("\\.\\.")));
    }

    /** HomePage finished itself when it opened this screen: back returns to it. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
