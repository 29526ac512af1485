/*
 * Shared UI sizing constants: a standard pixel length, a header circle size in dp, and image
 * compression target width and height.
 */
package com.raldazo.insurance.config;

public class UserUIConfig {
    public static final float USER_STANDARD_PIX = 1920;
    public static final int USER_HEADER_CIRCLE_DP_VALUE = 54;

    public static final int IMG_COMPRESS_REQ_WIDTH = 480;
    public static final int IMG_COMPRESS_REQ_HEIGHT = 800;
}
