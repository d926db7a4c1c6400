// Stand-in for the Paper API: a mutable 3D vector.
package org.bukkit.util;

public class Vector {

    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public Vector normalize() { return multiply(1 / Math.sqrt(lengthSquared())); }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    @Override
    public Vector clone() { return new Vector(x, y, z); }
}
