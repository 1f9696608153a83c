/*
 * Integer-valued model variable with cached int bounds and value, linked to a solver variable
 * through setGRBVar. Its bound and value setters write to the solver variable first, when one
 * exists, and then to the cache. Reading the value takes the solver's double result and rounds it
 * to the nearest int. The fields are protected so that BinaryVariable can reset the bounds to 0
 * and 1. Arithmetic wraps this variable in new linear or quadratic expressions.
 */
package dev.privebex.wrapperapi.gurobi.variable;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;

import gurobi.GRB;
import gurobi.GRBException;
import gurobi.GRBVar;

public class IntegerVariable implements Variable {

    /**
     * Protected so that BinaryVariable can overwrite them after its super constructor runs. value
     * holds the last value set or read.
     */
    protected int 			    lowerBound;
    protected int 		        upperBound;
    protected int			    value;

    protected String			name;

    protected GRBVar grbVar;

    public IntegerVariable(String name) {
           this.name = name;
    }

    public IntegerVariable(String name, int lowerBound, int upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.name = name;
    }
    public IntegerVariable(String name, int value) {
        this.value = value;
        this.lowerBound = value;
        this.upperBound = value;
        this.name = name;
    }

    /**
     * The int is widened for the double LB and UB attributes. Setting both bounds equal fixes the
     * variable for the next solve.
     */
    public void setValue(int val) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.LB, val);
            grbVar.set(GRB.DoubleAttr.UB, val);
        }
        value = val;
        lowerBound = value;
        upperBound = value;
    }

    @Override
    public Integer getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.LB, lowerBound);
        }
        this.lowerBound = lowerBound;
    }

    @Override
    public Integer getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) throws GRBException {
        if (grbVar!= null) {
            grbVar.set(GRB.DoubleAttr.UB, upperBound);
        }
        this.upperBound = upperBound;
    }

    @Override
    public Integer getValue() throws GRBException {
        // The solver returns a double that may lie slightly off an integer, so it is rounded:
        // 2.9999998 gives 3 and 4.4 gives 4. Math.toIntExact throws ArithmeticException when the
        // rounded long does not fit in an int.
        value = Math.toIntExact(Math.round(getDoubleValue()));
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
     * Without an attached solver variable this throws rather than falling back to the cached
     * value.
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
    /**
     * Only an int constant can be added to this class directly; a constant such as 2.5 has no
     * matching add here.
     */
    public LinearExpression add(int constant) {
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
     * The reciprocal is computed as a double, so div(2) gives a coefficient of 0.5 rather than an
     * integer result.
     */
    @Override
    public LinearExpression div(double coefficient) {
        return mul(1/coefficient);
    }


    /**
     * Prints "name[value]" once the solution can be read, and otherwise "name[lower,upper]" from
     * the cached bounds. A successful read also refreshes the cached value.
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
