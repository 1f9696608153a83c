/*
 * Holds a named quadratic relation between two QuadraticExpression sides, plus a slot for the
 * solver's quadratic constraint object. Either side may be given as a LinearExpression; the mixed
 * constructors lift it to a QuadraticExpression, so both sides are stored as the quadratic type
 * and the getters narrow the interface's return type.
 */
package dev.privebex.wrapperapi.gurobi.constraint;

import dev.privebex.wrapperapi.gurobi.expression.LinearExpression;
import dev.privebex.wrapperapi.gurobi.expression.QuadraticExpression;

import gurobi.GRBQConstr;

public class QuadraticConstraint implements Constraint {
    private QuadraticExpression lhs;
    private QuadraticExpression rhs;
    private char operator;
    private String name;
    /**
     * Null after construction; only setConstr fills it.
     */
    private GRBQConstr constr;

    public QuadraticConstraint(QuadraticExpression lhs, char operator, QuadraticExpression rhs, String name) {
        this.lhs = lhs;
        this.rhs = rhs;
        this.operator = operator;
        this.name = name;
    }

    /**
     * Lifting copies rhs's term lists into a new QuadraticExpression, marking each term linear, so
     * later changes to rhs's lists don't reach this constraint.
     */
    public QuadraticConstraint(QuadraticExpression lhs, char operator, LinearExpression rhs, String name) {
        this.lhs = lhs;
        this.rhs = new QuadraticExpression(rhs);
        this.operator = operator;
        this.name = name;
    }

    /**
     * Same lifting as the previous constructor, applied to the left side instead.
     */
    public QuadraticConstraint(LinearExpression lhs, char operator, QuadraticExpression rhs, String name) {
        this.rhs = rhs;
        this.lhs = new QuadraticExpression(lhs);
        this.operator = operator;
        this.name = name;
    }

    @Override
    public QuadraticExpression getLhs() {
        return lhs;
    }

    public void setLhs(QuadraticExpression lhs) {
        this.lhs = lhs;
    }

    @Override
    public QuadraticExpression getRhs() {
        return rhs;
    }

    public void setRhs(QuadraticExpression rhs) {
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

    public GRBQConstr getConstr() {
        return constr;
    }

    public void setConstr(GRBQConstr constr) {
        this.constr = constr;
    }

    @Override
    public String toString() {
        // Uses the same rendering as LinearConstraint: '<' becomes ≤, '>' becomes ≥, other
        // operators print as they are.
        return name + ": " + lhs + ' ' + (operator == '<' ? '≤' : operator == '>' ? '≥' : operator) + ' ' + rhs;
    }
}
