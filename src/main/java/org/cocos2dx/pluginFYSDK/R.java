package org.cocos2dx.pluginFYSDK;

public final class R {

    public static final class drawable {
        public static final int fysdk_splash_img = 2130837505;
        public static final int ic_launcher = 2130837507;
    }

    public static final class id {
        public static final int fy_splash_layout = 2131099648;
        public static final int fysdk_splash_image_view = 2131099649;
    }

    public static final class layout {
        public static final int fysdk_splash = 2130903040;
    }
}
