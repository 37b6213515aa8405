/*
 * Plain value object for a plan: its limits, price and discount, with the net price worked out on
 * request.
 */
package app.model;

import app.util.MathUtils;

public class Plan {

    private int id;
    private String name;
    private int maxEmployees;
    private double price;
    private double discountRate;
    private String description;
    private boolean realTime;

    public Plan(int id, String name, int maxEmployees, double price, double discountRate, String description, boolean realTime) {
        this.id = id;
        this.name = name;
        this.maxEmployees = maxEmployees;
        this.price = price;
        this.discountRate = discountRate;
        this.description = description;
        this.realTime = realTime;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public int getId() {
        return id;
    }

    public int getMaxEmployees() {
        return maxEmployees;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Net is price minus price times discount rate, rounded to 2 places; e.g. 200 at rate 0.15
     * gives 170.0.
     */
    public double getNetPrice() {
        // The rate is a fraction: 0 keeps the full price, 1 gives 0, and any rate above 1 gives a
        // negative net price.
        return MathUtils.round(getPrice() - getPrice() * getDiscountRate(), 2);
    }
}
