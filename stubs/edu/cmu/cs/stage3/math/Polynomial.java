// Stand-in for the polynomial of the edu.cmu.cs.stage3 math library, which no registry serves.
package edu.cmu.cs.stage3.math;

public abstract class Polynomial {
    public abstract double evaluate(double t);
}
