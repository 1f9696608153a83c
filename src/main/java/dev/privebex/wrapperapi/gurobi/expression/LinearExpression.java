/*
 * Represents a linear expression as two parallel lists, where coefficient i multiplies variable i,
 * plus a constant. Each arithmetic method builds a fresh result by concatenating lists rather than
 * merging like variables, so x + x keeps two entries with coefficient 1. Mixing with quadratic
 * terms yields a QuadraticExpression whose variables2 list marks each linear term with null.
 * toGRBLinExpr turns the finished expression into a solver expression.
 */
package dev.privebex.wrapperapi.gurobi.expression;

import dev.privebex.wrapperapi.gurobi.variable.Variable;

import gurobi.GRBLinExpr;

import java.util.ArrayList;

public class LinearExpression implements Expression {
    /**
     * Kept the same length as coefficients; arithmetic and toGRBLinExpr index the two lists
     * together.
     */
    protected ArrayList<Variable> variables;
    protected ArrayList<Double> coefficients;
    protected double constant = 0;

    public LinearExpression () {
        this.variables = new ArrayList<>();
        this.coefficients = new ArrayList<>();
    }

    public LinearExpression (Variable variable) {
        variables = new ArrayList<>();
        variables.add(variable);
        this.coefficients = new ArrayList<>();
        this.coefficients.add(1d);
    }

    public LinearExpression(double constant) {
        this.variables = new ArrayList<>();
        this.coefficients = new ArrayList<>();
        this.constant = constant;
    }

    public LinearExpression (Double coefficient, Variable variable) {
        variables = new ArrayList<>();
        variables.add(variable);
        this.coefficients = new ArrayList<>();
        this.coefficients.add(coefficient);
    }

    /**
     * Appends this expression's terms, then lx's, and sums the constants; neither operand changes.
     * E.g. (2x + 1) + (3y + 4) gives terms [2x, 3y] and constant 5.
     */
    public LinearExpression add(LinearExpression lx) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);
        ret.variables.addAll(lx.variables);

        ret.coefficients.addAll(this.coefficients);
        ret.coefficients.addAll(lx.coefficients);

        ret.constant = this.constant + lx.constant;
        return ret;
    }

    /**
     * Delegates to qx.add, so the result lists qx's terms before this expression's.
     */
    public QuadraticExpression add(QuadraticExpression qx){
        return qx.add(this);
    }

    public LinearExpression add(double constant) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant + constant;
        return ret;
    }

    public LinearExpression add(Variable variable) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);
        ret.variables.add(variable);
        ret.coefficients.addAll(this.coefficients);
        ret.coefficients.add(1d);
        ret.constant = this.constant;
        return ret;
    }

    /**
     * Appends lx's terms with negated coefficients instead of cancelling matches, so x - x keeps
     * two terms, 1·x and -1·x.
     */
    public LinearExpression sub(LinearExpression lx) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);
        ret.variables.addAll(lx.variables);

        ret.coefficients.addAll(this.coefficients);
        for (int i = 0; i < lx.coefficients.size(); i++) {
            ret.coefficients.add(-lx.coefficients.get(i));
        }
        ret.constant = this.constant - lx.constant;
        return ret;
    }

    public LinearExpression sub (Variable variable) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);
        ret.variables.add(variable);
        ret.coefficients.addAll(this.coefficients);
        ret.coefficients.add(-1d);
        ret.constant = this.constant;
        return ret;
    }

    public LinearExpression sub (double constant) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant - constant;
        return ret;
    }

    /**
     * Copies this expression's terms with a null second variable each, so they stay linear, then
     * appends qx's terms with both variable slots and negated coefficients.
     */
    public QuadraticExpression sub (QuadraticExpression qx) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        for (Variable v : this.variables) {
            ret.getVariables2().add(null);
        }
        ret.coefficients.addAll(this.coefficients);
        ret.variables.addAll(qx.variables);
        ret.getVariables2().addAll(qx.getVariables2());
        for (int i = 0; i < qx.coefficients.size(); i++) {
            ret.coefficients.add(-qx.coefficients.get(i));
        }
        ret.constant = this.constant - qx.constant;
        return ret;
    }

    /**
     * Each linear term a·x becomes the product a·x·variable by filling its second slot, and the
     * constant c becomes the linear term c·variable with a null slot; the result's constant stays
     * 0. E.g. (2x + 3) × y gives 2·x·y + 3·y, and a zero constant still adds a 0·variable term.
     */
    public QuadraticExpression mul (Variable variable) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        for (Variable v : this.variables) {
            ret.getVariables2().add(variable);
        }
        ret.coefficients.addAll(this.coefficients);
        ret.coefficients.add(this.constant);
        ret.variables.add(variable);
        ret.getVariables2().add(null);
        return ret;
    }

    /**
     * Scales every coefficient and the constant; the variable list is copied unchanged.
     */
    public LinearExpression mul (double coefficient) {
        LinearExpression ret = new LinearExpression();
        ret.variables.addAll(this.variables);
        for (double d : this.coefficients) {
            ret.coefficients.add(d*coefficient);
        }
        ret.constant = this.constant*coefficient;
        return ret;
    }

    /**
     * Walks the coefficient list and reads the variable at the same index, so the two lists must
     * be equal in length; the constant is added last.
     */
    public GRBLinExpr toGRBLinExpr() {
        GRBLinExpr ret = new GRBLinExpr();
        for (int i = 0; i < this.coefficients.size(); i++) {
            ret.addTerm(this.coefficients.get(i), this.variables.get(i).getGRBVar());
        }
        ret.addConstant(this.constant);
        return ret;
    }

    @Override
    public ArrayList<Variable> getVariables() {
        return variables;
    }

    @Override
    public ArrayList<Double> getCoefficients() {
        return coefficients;
    }

    @Override
    public double getConstant() {
        return this.constant;
    }

    @Override
    public String toString() {
        // An expression with no terms and constant 0 renders as an empty string.
        if (variables.isEmpty()) {
            return this.constant != 0 ? this.constant+"" : "";
        } else {
            String ret = "";
            // Coefficient 1 drops the factor, other positives print as "2.0 × x", and negatives
            // other than -1 print with their own sign, as "-2.0 × x".
            if (coefficients.get(0) == 1) {
                ret += variables.get(0);
            } else if (coefficients.get(0) < 0) {
                // A leading -1 is shown as " - ", so -x prints as " - x".
                ret += (coefficients.get(0) == -1? " - " : coefficients.get(0) + " × ") + variables.get(0);
            } else {
                ret += coefficients.get(0) + " × " + variables.get(0);
            }

            // Later terms with coefficient 1 or any non-negative value get " + "; a negative
            // coefficient other than -1 is appended with no separator, its own minus sign taking
            // that place.
            for (int i = 1; i < variables.size(); i++) {
                if (coefficients.get(i) == 1) {
                    ret += " + " + variables.get(i);
                } else if (coefficients.get(i) < 0) {
                    ret += (coefficients.get(i) == -1? " - " + variables.get(i) : coefficients.get(i) + " × " + variables.get(i));
                } else {
                    ret += " + " + coefficients.get(i) + " × " + variables.get(i);
                }
            }
            // A positive constant is joined with " + ", a negative one by its own sign, and zero
            // is omitted.
            ret += this.constant > 0 ? " + "+this.constant : (this.constant < 0 ? ""+this.constant : "");
            return ret;
        }
    }
}
