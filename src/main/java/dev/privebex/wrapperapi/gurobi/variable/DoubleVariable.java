/*
 * Continuous model variable that keeps its bounds and last value locally. Once a solver variable
 * is attached through setGRBVar, it mirrors bound changes to that variable and reads the solution
 * from it. Setters write to the solver variable first, when one exists, and only then to the
 * cached fields, so a GRBException from the solver leaves the cache unchanged. Each arithmetic
 * method wraps this variable in a new LinearExpression or QuadraticExpression and combines it with
 * the operand.
 */
package dev.privebex.wrapperapi.gurobi.variable;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;

import gurobi.GRB;
import gurobi.GRBException;
import gurobi.GRBVar;

public class DoubleVariable implements Variable {

    /**
     * The cached bounds and value; value is overwritten with the solver's answer on each getValue
     * call.
     */
    private double 			lowerBound;
    private double 			upperBound;
    private double			value;

    private String			name;

    private GRBVar grbVar;

    /**
     * With only a name, the bounds and value keep Java's default of 0.0 until they are set.
     */
    public DoubleVariable(String name) {
        this.name = name;
    }

    public DoubleVariable(String name, double lowerBound, double upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.name = name;
    }
    /**
     * Builds a fixed variable: the value and both bounds all equal the given number.
     */
    public DoubleVariable(String name, double value) {
        this.value = value;
        this.lowerBound = value;
        this.upperBound = value;
        this.name = name;
    }



    /**
     * Fixing the value sets both solver bounds to it, so the next solve can only choose that
     * value. Without a solver variable, only the cached fields change.
     */
    public void setValue(double val) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.LB, val);
            grbVar.set(GRB.DoubleAttr.UB, val);
        }
        value = val;
        lowerBound = value;
        upperBound = value;
    }

    @Override
    public Double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(double lowerBound) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.LB, lowerBound);
        }
        this.lowerBound = lowerBound;
    }

    @Override
    public Double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(double upperBound) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.UB, upperBound);
        }
        this.upperBound = upperBound;
    }

    /**
     * Reads the solution through getDoubleValue and caches it, so it throws when no solver
     * variable is attached, and passes on any GRBException that reading the X attribute raises.
     */
    @Override
    public Double getValue() throws GRBException {
        value = getDoubleValue();
        return value;
    }

    @Override
    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * X is the solver attribute holding the variable's value in the current solution. Without an
     * attached solver variable this throws instead of returning the cached value.
     */
    @Override
    public double getDoubleValue() throws GRBException {
        if (grbVar == null) {
            throw new GRBException("Variable "+name+" has no solver variable.");
        }
        return grbVar.get(GRB.DoubleAttr.X);
    }

    @Override
    public GRBVar getGRBVar() {
        return grbVar;
    }

    @Override
    public void setGRBVar(GRBVar grbVar) {
        this.grbVar = grbVar;
    }


    @Override
    public LinearExpression add(Variable variable) {
        return new LinearExpression(this).add(variable);
    }
    public LinearExpression add(double constant) {
        return new LinearExpression(this).add(constant);
    }

    @Override
    public LinearExpression add(double coefficient, Variable variable) {
        return new LinearExpression(this).add(new LinearExpression(coefficient,variable));
    }

    @Override
    public LinearExpression add(LinearExpression lx) {
        return new LinearExpression(this).add(lx);
    }

    @Override
    public QuadraticExpression add(QuadraticExpression qx) {
        return new QuadraticExpression(this).add(qx);
    }

    @Override
    public LinearExpression mul(double coefficient) {
        return new LinearExpression(coefficient,this);
    }

    @Override
    public QuadraticExpression mul(Variable variable) {
        return new QuadraticExpression(this,variable) ;
    }

    /**
     * Delegates to the expression's own mul, so LinearExpression builds the product.
     */
    @Override
    public QuadraticExpression mul(LinearExpression lx) {
        return lx.mul(this);
    }
    @Override
    public QuadraticExpression mul(double coefficient, Variable variable) {
        return new QuadraticExpression(coefficient,this,variable);
    }

    @Override
    public LinearExpression sub(Variable variable) {
        return new LinearExpression(this).sub(variable);
    }

    @Override
    public LinearExpression sub(double constant) {
        return new LinearExpression(this).sub(constant);
    }

    @Override
    public LinearExpression sub(double coefficient, Variable variable) {
        return new LinearExpression(this).sub(new LinearExpression(coefficient,variable));
    }

    @Override
    public LinearExpression sub(LinearExpression lx) {
        return new LinearExpression(this).sub(lx);
    }

    @Override
    public QuadraticExpression sub(QuadraticExpression qx) {
        return new QuadraticExpression(this).sub(qx);
    }

    /**
     * Division is multiplication by the reciprocal, so div(4) gives the same expression as
     * mul(0.25).
     */
    @Override
    public LinearExpression div(double coefficient) {
        return mul(1/coefficient);
    }

    /**
     * Prints "name[value]" when the value can be read, and falls back to "name[lower,upper]" when
     * getValue throws, for example before a solver variable is attached. A successful call also
     * refreshes the cached value.
     */
    @Override
    public String toString() {
        try {
            return name+"["+getValue()+"]";
        } catch (GRBException e) {
            return name+"["+lowerBound+","+upperBound+"]";
        }
    }
}
