/*
 * Holds six long values, each zero until it is assigned.
 */
package app.measurement;

public final class Timestamps {
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;
    public long fifthValue;
    public long sixthValue;
}
