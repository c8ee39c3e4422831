/*
 * Copies five motion distance dimension ids from R.dimen into static fields when the class loads;
 * they hold ids, not sizes, so a caller still needs Resources to turn one into a length.
 */
package app.res;

import vk.androidprint.R;

/**
 * Dimension resource ids of the motion distances. The fields are mutable and not final, like the
 * other id holders.
 */
public abstract class DimenResIds
{
    public static int scaleStartDistance = R.dimen.motion_scale_start_distance;
    public static int scaleEndDistance = R.dimen.motion_scale_end_distance;
    public static int slideLeftDistance = R.dimen.motion_slide_left_distance;
    public static int slideRightDistance = R.dimen.motion_slide_right_distance;
    public static int slideBottomDistance = R.dimen.motion_slide_bottom_distance;
}
