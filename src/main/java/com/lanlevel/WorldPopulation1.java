package com.lanlevel;

/**
 * A circle from the stored circle list: its code and its name.
 */
public class WorldPopulation1 extends WorldPopulation {
}
