package com.lanlevel;

/**
 * A circle from the stored circle list: rank is its code, country its name.
 */
public class WorldPopulation1 extends WorldPopulation {
}
