package com.ixveria.aqtc.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: money arithmetic, time formats, sizes, phone check and a few view helpers.
 * The money methods work on the decimal text of each double (BigDecimal.valueOf), so 0.1 + 0.2
 * gives 0.3 and 1.1 × 3 gives 3.3, not the binary neighbours.
 */
public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void Toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void ChangeBackgroundResources(View view, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(context.getResources().getDrawable(id));
        } else {
            view.setBackgroundDrawable(context.getResources().getDrawable(id));
        }
    }

    public static double sum(double d1, double d2) {
        return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2)).doubleValue();
    }

    public static double sub(double d1, double d2) {
        return BigDecimal.valueOf(d1).subtract(BigDecimal.valueOf(d2)).doubleValue();
    }

    public static double mul(double d1, double d2) {
        return BigDecimal.valueOf(d1).multiply(BigDecimal.valueOf(d2)).doubleValue();
    }

    /**
     * Rounded half up to 10 decimals, so a quotient such as 5.2 / 3 keeps enough digits for the
     * multiplication and keepTwoPoint that follow.
     */
    public static double divide(double d1, double d2) {
        return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), 10, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Rounds half up to whole cents: 4.405 gives 4.41, 1.005 gives 1.01.
     */
    public static double keepTwoPoint(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The amount as shown to the user: rounded half up to cents, without trailing zeros, so 5.0
     * gives "5", 5.50 gives "5.5" and 0.125 gives "0.13".
     */
    public static String doubleTrans(double d) {
        BigDecimal value = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
        // Android's stripTrailingZeros leaves a zero as "0.00".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * The number in the text, or 0 when the text is empty or not a number.
     */
    public static double stringToDouble(String s) {
        try {
            return new BigDecimal(s.trim()).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The great-circle distance in kilometres between two points given in degrees.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378.137;
    }

    // The times are in milliseconds.
    public static String changeToTime(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String changeToTimeHms(long time) {
        return format("HH:mm:ss", time);
    }

    public static String changeToTimeYMDHm(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String changeToTimeYMDHms(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Scales to exactly 99×99 (the share thumbnail) and recycles the input unless it is returned. Null gives null.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(99f / width, 99f / height);
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        if (newBitMap != bitMap) bitMap.recycle();
        return newBitMap;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether a location source (GPS or network) is switched on.
     */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isMobileNo(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
