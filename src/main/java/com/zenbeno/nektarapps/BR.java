/*
 * Holds a single data-binding id constant, _all, equal to zero.
 */
package com.zenbeno.nektarapps;

/**
 * databinding
 */
public class BR {
    public static final int _all = 0;
}
