/*
 * Common contract for integer, binary and double model variables. It covers a name, bounds and
 * value typed as Number so each implementation can return its own boxed type, access to the
 * attached solver variable, and arithmetic that builds linear or quadratic expressions. getValue
 * and getDoubleValue read the solution, so the shown implementations throw unless setGRBVar has
 * been called first.
 */
package dev.privebex.wrapperapi.gurobi.variable;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;

import gurobi.GRBException;
import gurobi.GRBVar;

public interface Variable {




    String getName();

    double getDoubleValue() throws GRBException;

    Number getValue()  throws GRBException;

    Number getLowerBound();

    Number getUpperBound();

    GRBVar getGRBVar();

    void setGRBVar(GRBVar grbVar);

    LinearExpression add(Variable variable);

    LinearExpression add(double coefficient,Variable variable);

    LinearExpression add(LinearExpression lx);

    QuadraticExpression add(QuadraticExpression qx);

    LinearExpression mul(double coefficient);

    QuadraticExpression mul(Variable variable);

    QuadraticExpression mul(LinearExpression lx);

    LinearExpression mul(double coefficient, Variable variable);

    LinearExpression sub(Variable variable);

    LinearExpression sub(double constant);

    LinearExpression sub(double coefficient, Variable variable);

    LinearExpression sub(LinearExpression lx);

    QuadraticExpression sub(QuadraticExpression qx);

    LinearExpression div(double coefficient);


    String toString();



}
