/*
 * Holds a named linear relation, lhs operator rhs, together with a slot for the solver's
 * constraint object. Every field is plain mutable state with no validation, so each setter can
 * change a side or the operator after construction.
 */
package dev.privebex.wrapperapi.gurobi.constraint;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;

import gurobi.GRBConstr;

public class LinearConstraint implements Constraint {
    private LinearExpression lhs;
    private LinearExpression rhs;
    private char operator;
    private String name;
    /**
     * Stays null after construction; only setConstr fills it.
     */
    private GRBConstr constr;

    public LinearConstraint(LinearExpression lhs, char operator, LinearExpression rhs, String name) {
        this.lhs = lhs;
        this.rhs = rhs;
        this.operator = operator;
        this.name = name;
    }

    @Override
    public LinearExpression getLhs() {
        return lhs;
    }

    public void setLhs(LinearExpression lhs) {
        this.lhs = lhs;
    }

    @Override
    public LinearExpression getRhs() {
        return rhs;
    }

    public void setRhs(LinearExpression rhs) {
        this.rhs = rhs;
    }

    @Override
    public char getOperator() {
        return operator;
    }

    public void setOperator(char operator) {
        this.operator = operator;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GRBConstr getConstr() {
        return constr;
    }

    public void setConstr(GRBConstr constr) {
        this.constr = constr;
    }

    @Override
    public String toString() {
        // '<' prints as ≤ and '>' as ≥; any other operator character, such as '=', prints
        // unchanged, so x with '<' and the constant 5 renders as "c1: x ≤ 5.0" for name c1.
        return name + ": " + lhs + ' ' + (operator == '<' ? '≤' : operator == '>' ? '≥' : operator) + ' ' + rhs;
    }
}
