/*
 * Converts dp to pixels using the display density of the context returned by
 * UtilsInit.getContext().
 */
package com.norlario.android.utilslibrary;

/**
 * Describe:尺寸转换工具类
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * dp转px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dp2px(float dpValue) {
        float scale = UtilsInit.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
