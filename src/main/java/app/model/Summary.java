package app.model;

import app.util.MathUtils;

public class Summary {

    private int id;
    private String name;
    private int count;
    private double amount;
    private double rate;
    private String label;
    private boolean active;

    public Summary(int id, String name, int count, double amount, double rate, String label, boolean active) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.amount = amount;
        this.rate = rate;
        this.label = label;
        this.active = active;
    }

    public String getLabel() {
        return label;
    }

    public double getRate() {
        return rate;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Net is amount minus amount times rate, rounded to 2 places; e.g. 200 at rate 0.15 gives
     * 170.0.
     */
    public double getNetAmount() {
        return MathUtils.round(getAmount() - getAmount() * getRate(), 2);
    }
}
