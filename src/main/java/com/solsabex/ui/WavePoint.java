/*
 * Holds the mutable x and y of one wave point, which WaveHandler shifts and resets on every
 * animation step.
 */
package com.solsabex.ui;

class WavePoint {
    private float x;

    private float y;

    public WavePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
