package com.ixvotec.ad;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        public static final int app_name=0x7f07000f;
    }
    public static final class drawable {
        public static final int ad_corners_button=0x7f020001;
    }
}
