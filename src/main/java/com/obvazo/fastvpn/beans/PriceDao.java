/*
 * Holds a price as a display string and a separate pricemicros long, set independently with
 * nothing keeping them in step.
 */
package com.obvazo.fastvpn.beans;

public class PriceDao {
    String price;

    public long getPricemicros() {
        return pricemicros;
    }

    public void setPricemicros(long pricemicros) {
        this.pricemicros = pricemicros;
    }

    long pricemicros;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
