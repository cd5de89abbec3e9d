package com.github.infinitebanner;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int InfiniteBannerView_bannerAutoScroll = 0;
        public static final int InfiniteBannerView_bannerDividerWidth = 1;
        public static final int InfiniteBannerView_bannerForegroundWidthPercent = 2;
        public static final int InfiniteBannerView_bannerInitialPage = 3;
        public static final int InfiniteBannerView_bannerLoopInterval = 4;
        public static final int InfiniteBannerView_bannerManuallyScrollLock = 5;
        public static final int InfiniteBannerView_bannerScrollReverse = 6;
        public static final int[] InfiniteBannerView = {
                R.attr.bannerAutoScroll,
                R.attr.bannerDividerWidth,
                R.attr.bannerForegroundWidthPercent,
                R.attr.bannerInitialPage,
                R.attr.bannerLoopInterval,
                R.attr.bannerManuallyScrollLock,
                R.attr.bannerScrollReverse,
        };

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755047;

        private string() {
        }
    }

    public static final class attr {
        public static final int bannerAutoScroll = 2130968632;
        public static final int bannerDividerWidth = 2130968633;
        public static final int bannerForegroundWidthPercent = 2130968634;
        public static final int bannerInitialPage = 2130968635;
        public static final int bannerLoopInterval = 2130968636;
        public static final int bannerManuallyScrollLock = 2130968637;
        public static final int bannerScrollReverse = 2130968638;

        private attr() {
        }
    }
}
