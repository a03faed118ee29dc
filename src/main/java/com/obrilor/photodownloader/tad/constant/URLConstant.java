package com.obrilor.photodownloader.tad.constant;

// URLConstant 对象用于存放一些需要访问的网络地址常量
public final class URLConstant {
    public static final URLConstant INSTANCE = new URLConstant();
    // 定义了一个静态字符串常量，用于表示谷歌图片搜索的反向搜索URL。
    // The system property photosearch.upload.url points it elsewhere, e.g. at a server on this machine.
    public static final String GOOGLE_REVERSE_IMAGE_SEARCH_URL = System.getProperty("photosearch.upload.url", "https://www.google.com/searchbyimage/upload");
    /**
     * The image address goes right after "image_url=", so it has to be URL-encoded before it is
     * appended.
     */
    public static final String GOOGLE_REVERSE_IMAGE_SEARCH_URL_BY_URL = "https://www.google.com/searchbyimage?&image_url=";
    // 它包含了用于模拟浏览器用户代理的字符串，用于在访问网站时模拟浏览器行为。
    public static final String FAKE_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.97 Safari/537.11";
    /**
     * The %s takes the keyword, which should be URL-encoded; "tbm=isch" asks for image results and
     * "hl=en" for English.
     */
    public static final String SEARCH_K_URL = "https://www.google.com/search?q=%s&tbm=isch&hl=en";
}
