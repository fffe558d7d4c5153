/*
 * Enumerates six page positions: still, or front or back, on the left or right side.
 */
package com.mirobex.android.core.flipping;

public enum CurlViewPageEnum {
    RIGHT_STILL, LEFT_STILL, FRONT_LEFT, BACK_LEFT, FRONT_RIGHT, BACK_RIGHT
}
