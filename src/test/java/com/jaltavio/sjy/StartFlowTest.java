package com.jaltavio.sjy;

import android.content.Intent;
import android.widget.ImageView;

import com.jaltavio.sjy.model.CacheData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTest {

    @Test
    public void firstStartGoesThroughTheGuideToTheMainScreen() {
        launch(LauncherActivity.class);
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("1.0.0", CacheData.versionCode);
        waitUntil("the guide images", () -> CacheData.guideBmMap.size() == 2);
        assertEquals("1", CacheData.versionSwitchMap.get("FUN_INDEX_LIVE_ROOM"));

        GuideActivity activity = launch(GuideActivity.class, guide);
        assertNotNull(onMain(() -> ((ImageView) activity.findViewById(R.id.iv_guide)).getDrawable()));
        run(() -> activity.findViewById(R.id.iv_guide).performClick());
        run(() -> activity.findViewById(R.id.iv_guide).performClick());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
