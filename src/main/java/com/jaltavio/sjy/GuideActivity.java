/*
 * Steps through the guide images held in CacheData, one per tap on the image, and opens the main
 * screen after the last one, or at once when the enter button is tapped. The only state is index:
 * it starts at 0, each tap raises it before showGuide reads it, and showGuide leaves as soon as it
 * reaches the size of CacheData.mGuides.
 */
package com.jaltavio.sjy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jaltavio.sjy.model.CacheData;

/**
 * 引导页: the guide images that the launcher fetched, one per tap, then the main screen.
 */
public class GuideActivity extends AppCompatActivity {
    private ImageView guideImage;
    /**
     * Position in CacheData.mGuides; guideBmMap is looked up by its decimal string, so index 2
     * reads the entry "2".
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                showGuide();
            }
        });
        findViewById(R.id.btn_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });
        showGuide();
    }

    private void showGuide() {
        // With no guides this runs on the first call from onCreate and goes straight to
        // MainActivity; with 3 guides the third tap makes index 3 and leaves.
        if (index >= CacheData.mGuides.size()) {
            enterMain();
            return;
        }
        guideImage.setImageDrawable(CacheData.guideBmMap.get(index + ""));
    }

    private void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish keeps the guide off the back stack, so Back from the main screen does not come
        // here.
        finish();
    }
}
