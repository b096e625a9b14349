// Stand-in for takusemba Spotlight 1.x target.SimpleTarget (not served): a point on screen, a radius and a description.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.view.View;

public class SimpleTarget {
    private final float pointX;
    private final float pointY;
    private final float radius;
    private final CharSequence description;

    private SimpleTarget(float pointX, float pointY, float radius, CharSequence description) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.radius = radius;
        this.description = description;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public float getRadius() {
        return radius;
    }

    public CharSequence getDescription() {
        return description;
    }

    public static class Builder {
        private final Activity context;
        private float pointX;
        private float pointY;
        private float radius = 100f;
        private CharSequence description;

        public Builder(Activity context) {
            this.context = context;
        }

        /** The target is the centre of the view, in window coordinates. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            pointX = location[0] + view.getWidth() / 2f;
            pointY = location[1] + view.getHeight() / 2f;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(pointX, pointY, radius, description);
        }
    }
}
