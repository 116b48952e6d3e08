/*
 * Converts between fling velocity and travel distance with a power curve. Both directions share
 * the friction and a static coefficient that every construction resets from screen density, so an
 * instance must exist first or the coefficient is 0.
 */
package app.tn.scroll2;

import android.view.ViewConfiguration;

import com.weltetia.sdk.baseinfo.BaseInfo;

public final class FlingCalculator {

    public static final float scrollFriction =ViewConfiguration.getScrollFriction();

    public static final float inflection;

    public static float physicalCoefficient = 0;

    static {
        // Computes to about 2.358, so distance grows with velocity to the power 2.358/1.358 ≈
        // 1.736, and splineFlingVelocity applies the inverse power.
        inflection = (float) (Math.log(0.78d) / Math.log(0.9d));
    }

    public FlingCalculator() {
        float ppi = BaseInfo.getDensity() * 160.0f;
        // 386.0878f 为以英寸/秒² 计的重力加速度
        physicalCoefficient = ppi * 386.0878f * 0.84f;
    }

    public static double splineFlingDistance(int velocity) {
        final float deceleration = scrollFriction * physicalCoefficient;
        final double l = Math.log(0.35f * Math.abs(velocity) / deceleration);

        final double decelMinusOne = inflection - 1.0;
        return deceleration * Math.exp(inflection / decelMinusOne * l);
    }

    public static int splineFlingVelocity(double distance){
        double decelMinusOne = inflection - 1.0;
        double l = Math.log(distance / (physicalCoefficient * scrollFriction));
        double powerSumOfSquares = Math.exp(l * decelMinusOne / inflection) * scrollFriction * physicalCoefficient;
        return Math.abs((int) (powerSumOfSquares / 0.35f));
    }
}
