// Stand-in for Zendesk's com.zendesk.sdk.support.SupportActivity (not served by any reachable registry): a plain screen listing the help articles it keeps.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends Activity {

    /**
     * Titles of the help articles on hand. Nothing is fetched, so the list starts empty.
     */
    private final List<String> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help Center");

        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("No articles");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, articles));
        setContentView(root);
    }
}
