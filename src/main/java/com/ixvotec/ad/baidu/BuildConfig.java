package com.ixvotec.ad.baidu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixvotec.ad.baidu";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "baidu_zhushou";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
