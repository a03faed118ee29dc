/*
 * Holds the app's fixed values: its own package name and store link, keys for stored values and
 * passed extras, request codes, integer type codes, store links for related packages, in-app
 * purchase product ids and ad placement ids. Each nested class groups one kind of value as static
 * final fields, so callers read them directly, for example Constants.Key.URL. The INSTANCE fields
 * each hold an object of their class, but that object has no state. String and int constants like
 * these are inlined into the code that uses them, so changing a value here means the callers must
 * be recompiled as well.
 */
package com.obrilor.photodownloader.tad.constant;

// Constants 对象用于存放常用常量
public final class Constants {
    /**
     * Every member is static, so this object carries nothing and only gives callers a value they
     * can pass around.
     */
    public static final Constants INSTANCE = new Constants();
    /**
     * Same text as the store link base followed by PACKAGE_NAME, so change the two together.
     */
    public static final String MARK_URL = "https://play.google.com/store/apps/details?id=com.obrilor.photodownloader.tad";
    public static final String PACKAGE_NAME = "com.obrilor.photodownloader.tad";


    /**
     * Keys are matched by exact string, so the code that writes a value and the code that reads it
     * must use the same constant; changing a string here means anything saved under the old string
     * is no longer found.
     */
    public static final class Key {
        public static final String FIRST_OPEN = "first_open";
        public static final String TYPE = "type";
        public static final String URL = "url";
        public static final String PHOTO_INFO = "photo_info";
        public static final String KEYWORD = "keyword";
        public static final String FROM_HOME = "from_home";
        public static final String IMAGE_PATH = "image_path";
        // 搜索计数
        public static final String KEYWORD_SEARCH_COUNT = "keyword_search_count";
        public static final String IMAGE_SEARCH_COUNT = "image_search_count";
        public static final String URL_SEARCH_COUNT = "url_search_count";
        public static final String AD_SHOW_COUNT = "ad_show_count";
        public static final String DOWNLOAD_COUNT = "download_count";
        public static final String CURRENT_DATE = "current_date";
        // 判断订阅成功
        public static final String SUBSCRIBE_SUCCESS = "subscribe_success";
        public static final String SHOW_VIP_GUIDE = "show_vip_guide";
        public static final String SHOW_EVALUATION = "show_evaluation";
        // API 请求参数
        public static final String API_SCH_KEY = "sch";
        public static final String API_SCH_VALUE = "sch";
        // 定义了一个静态字符串常量，用于在API请求中设置特定的键值对，表示用户代理。
        public static final String API_USER_AGENT_KEY = "User-Agent";
        public static final String API_ENCODED_IMAGE_KEY = "encoded_image";
        public static final Key INSTANCE = new Key();
    }
    //请求码
    public static final class RequestCode {
        /**
         * The codes 100 to 103 are distinct so a result callback can tell which request came back;
         * a new code must use an unused value.
         */
        public static final int REQUEST_CODE_SELECT_IMG = 100;
        public static final int REQUEST_CODE_IMAGE_PREVIEW = 101;
        public static final int REQUEST_CODE_TAKE_CAMERA = 102;
        public static final int GO_TO_GMS = 103;
        public static final RequestCode INSTANCE = new RequestCode();
    }

    //搜索来源类型
    public static final class Type {
        /**
         * Search-source codes run from 0 to 5 with no gaps.
         */
        public static final int TYPE_BY_KEYWORD = 0;
        public static final int TYPE_BY_PHOTO = 1;
        public static final int TYPE_BY_URL = 2;
        public static final int TYPE_BY_CAMERA = 3;
        public static final int TYPE_BY_HISTORY = 4;
        public static final int TYPE_BY_GALLERY = 5;
        //列表项类型
        public static final int TYPE_AD = 2;
        public static final int TYPE_TITLE = 3;
        public static final int TYPE_INFO = 1;
        public static final Type INSTANCE = new Type();
    }

    //站点网址
    public static final class Url {
        /**
         * Each URL below is the store details base followed by one of these package names.
         */
        public static final String PACKAGE_SM = "com.statusmaneger.savestatus.tad";
        public static final String PACKAGE_SS = "com.statussvaerforwa.savestatus.saver";
        public static final String PACKAGE_PRO = "com.obrilor.photodownloader.tad.pro";
        public static final String PACKAGE_PD = "com.browserpro.videodownloader";
        /**
         * Splitting the literal still yields the same form as the other links, since the pieces
         * join at compile time.
         */
        public static final String URL_SM = "https://play.google." + "com/store/apps/details?id=" + PACKAGE_SM;
        public static final String URL_SS = "https://play.google.com/store/apps/details?id=" + PACKAGE_SS;
        public static final String URL_PRO = "https://play.google.com/store/apps/details?id=" + PACKAGE_PRO;
        /**
         * The package is written out here rather than taken from PACKAGE_PD; the text is the same,
         * so a change to one must be made in the other.
         */
        public static final String URL_PD = "https://play.google.com/store/apps/details?id=com.browserpro.videodownloader";
        public static final Url INSTANCE = new Url();
    }

    //应用内购Id
    public static final class InApp {
        public static final String YEAR_ID = "photosearch_year_vip";
        public static final String MONTH_ID = "photosearch_month_vip";
        public static final String LIFETIME_ID = "photosearch_lifetime_vip";
        public static final InApp INSTANCE = new InApp();
    }

    //广告Id
    public static final class AD {
        /**
         * Five placement names; each one has three interstitial ids below, suffixed 01 to 03,
         * listed in the same order as these names.
         */
        public static final String TYPE_ENTER_APP = "enter_app";
        public static final String TYPE_CLICK_SEARCH = "click_search";
        public static final String TYPE_CLICK_PHOTO = "click_photo";
        public static final String TYPE_CLICK_HISTORY = "click_history";
        public static final String TYPE_CLICK_TAB = "click_tab";
        public static final String APP_ID = "YOUR_ADMOB_APP_ID";
        public static final String INTER_ENTER_APP_01 = "YOUR_INTER_ENTER_APP_01_AD_UNIT_ID";
        public static final String INTER_ENTER_APP_02 = "YOUR_INTER_ENTER_APP_02_AD_UNIT_ID";
        public static final String INTER_ENTER_APP_03 = "YOUR_INTER_ENTER_APP_03_AD_UNIT_ID";
        public static final String INTER_CLICK_SEARCH_01 = "YOUR_INTER_CLICK_SEARCH_01_AD_UNIT_ID";
        public static final String INTER_CLICK_SEARCH_02 = "YOUR_INTER_CLICK_SEARCH_02_AD_UNIT_ID";
        public static final String INTER_CLICK_SEARCH_03 = "YOUR_INTER_CLICK_SEARCH_03_AD_UNIT_ID";
        public static final String INTER_CLICK_PHOTO_01 = "YOUR_INTER_CLICK_PHOTO_01_AD_UNIT_ID";
        public static final String INTER_CLICK_PHOTO_02 = "YOUR_INTER_CLICK_PHOTO_02_AD_UNIT_ID";
        public static final String INTER_CLICK_PHOTO_03 = "YOUR_INTER_CLICK_PHOTO_03_AD_UNIT_ID";
        public static final String INTER_CLICK_HISTORY_01 = "YOUR_INTER_CLICK_HISTORY_01_AD_UNIT_ID";
        public static final String INTER_CLICK_HISTORY_02 = "YOUR_INTER_CLICK_HISTORY_02_AD_UNIT_ID";
        public static final String INTER_CLICK_HISTORY_03 = "YOUR_INTER_CLICK_HISTORY_03_AD_UNIT_ID";
        public static final String INTER_CLICK_TAB_01 = "YOUR_INTER_CLICK_TAB_01_AD_UNIT_ID";
        public static final String INTER_CLICK_TAB_02 = "YOUR_INTER_CLICK_TAB_02_AD_UNIT_ID";
        public static final String INTER_CLICK_TAB_03 = "YOUR_INTER_CLICK_TAB_03_AD_UNIT_ID";
        /**
         * Three banner ids, separate from the interstitial sets above.
         */
        public static final String BANNER_BROWSE_ID = "YOUR_BANNER_BROWSE_AD_UNIT_ID";
        public static final String BANNER_DETAIL = "YOUR_BANNER_DETAIL_AD_UNIT_ID";
        public static final String BANNER_TAB = "YOUR_BANNER_TAB_AD_UNIT_ID";
        public static final AD INSTANCE = new AD();
    }
}
