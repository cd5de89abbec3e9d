/*
 * Shows the order board layout and reads a groupName extra without keeping it, so the launching
 * intent must carry extras.
 */
package com.jaltavio.sjy.activity.match;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltavio.sjy.R;

public class OrderBoardActivity extends AppCompatActivity {
    private String itemId;
    private String seriesId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_board);
        getIntent().getExtras().getString("groupName");
    }
}
