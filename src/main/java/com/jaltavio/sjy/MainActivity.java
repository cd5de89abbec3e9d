package com.jaltavio.sjy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.fragment.expert.ExpertFragment;
import com.jaltavio.sjy.fragment.match.MatchFragment;
import com.jaltavio.sjy.fragment.me.MeFragment;
import com.jaltavio.sjy.fragment.recommend.RecommendFragment;

/**
 * 主页: the bottom navigation over the tabs 0 推荐, 1 专家, 2 赛事, 3 赛聊, 4 我的. Each tab's
 * fragment is made once, then shown or hidden. The "target" extra ("me", "recommend") picks the
 * tab when the screen is opened again. A recreated screen starts afresh at tab 0: the tabs keep
 * their state in fields, so none is brought back from the saved state, where it would lie under
 * the new ones.
 */
public class MainActivity extends AppCompatActivity {
    private final Fragment[] fragments = new Fragment[5];
    private BottomNavigationView bottomNavigationView;
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        MeFragment chatFragment = new MeFragment();
        chatFragment.setLoadUrl(Constant.URL + RequestUrls.CHAT_URL);
        fragments[0] = new RecommendFragment();
        fragments[1] = new ExpertFragment();
        fragments[2] = new MatchFragment();
        fragments[3] = chatFragment;
        fragments[4] = new MeFragment();

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSaveEnabled(false);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                for (int i = 0; i < fragments.length; i++) {
                    if (bottomNavigationView.getMenu().getItem(i) == item) {
                        showFragment(i);
                    }
                }
                return true;
            }
        });
        showFragment(0);
        selectTarget(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTarget(intent);
    }

    private void selectTarget(Intent intent) {
        String target = intent.getStringExtra("target");
        if ("me".equals(target)) {
            onCurrenPage(4);
        } else if ("recommend".equals(target)) {
            onCurrenPage(0);
        }
    }

    /**
     * 切换到第index个页签
     */
    public void onCurrenPage(int index) {
        bottomNavigationView.setSelectedItemId(bottomNavigationView.getMenu().getItem(index).getItemId());
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    private void showFragment(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_container, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }
}
