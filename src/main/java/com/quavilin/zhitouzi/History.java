/*
 * Holds one roll as six fixed slots, filled one by one through numbered setters, and the time it
 * was made; toString shows both.
 */
package com.quavilin.zhitouzi;

import java.util.Arrays;

/**
 * One saved roll: six values in ascending order, 0 after the last die.
 */
public class History {

    private int[] values=new int[6];
    private long createdAt;

    public void setValue1(int value){ values[0]=value; }
    public void setValue2(int value){ values[1]=value; }
    public void setValue3(int value){ values[2]=value; }
    public void setValue4(int value){ values[3]=value; }
    public void setValue5(int value){ values[4]=value; }
    public void setValue6(int value){ values[5]=value; }

    /**
     * Hands out the array itself, not a copy, so writes by a caller change this roll.
     */
    public int[] getValues() {
        return values;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "History"+Arrays.toString(values)+" at "+createdAt;
    }
}
