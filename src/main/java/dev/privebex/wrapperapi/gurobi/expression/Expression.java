/*
 * Exposes an expression as parallel variable and coefficient lists plus a constant term.
 */
package dev.privebex.wrapperapi.gurobi.expression;

import dev.privebex.wrapperapi.gurobi.variable.Variable;

import java.util.ArrayList;

public interface Expression {
    public ArrayList<Variable> getVariables();
    public ArrayList<Double> getCoefficients();
    public double getConstant();
}
