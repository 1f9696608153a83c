/*
 * Integer variable whose constructors both reset the bounds to 0 and 1. setValue(boolean) turns
 * true into 1 and false into 0, then fixes the solver bounds, when a solver variable is attached,
 * and the cached value and bounds to that number.
 */
package dev.privebex.wrapperapi.gurobi.variable;

import gurobi.GRB;
import gurobi.GRBException;

public class BinaryVariable extends IntegerVariable {

    public BinaryVariable(String name) {
        super(name);
        lowerBound = 0;
        upperBound = 1;
    }

    public BinaryVariable(String name, int value) {
        super(name, value);
        lowerBound = 0;
        upperBound = 1;
    }


    public void setValue(boolean val) throws GRBException {
        if (grbVar != null) {
            grbVar.set(GRB.DoubleAttr.LB, val ? 1 : 0);
            grbVar.set(GRB.DoubleAttr.UB, val ? 1 : 0);
        }
        value = val ? 1 : 0;
        lowerBound = value;
        upperBound = value;
    }

}
