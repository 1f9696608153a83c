/*
 * Extends the linear form with a third parallel list, variables2: a non-null entry at index i
 * makes term i the product coefficient × variables[i] × variables2[i], and null keeps it linear.
 * Each constructor and operation pads variables2 with null for every linear term it adds, so the
 * three lists stay equal in length. Operations copy the operands into a new object and concatenate
 * terms without combining like terms. toGRBQuadExpr then emits one solver term per index, linear
 * or product, plus the constant.
 */
package dev.privebex.wrapperapi.gurobi.expression;

import dev.privebex.wrapperapi.gurobi.variable.Variable;

import gurobi.GRBQuadExpr;

import java.util.ArrayList;

public class QuadraticExpression extends LinearExpression {
    /**
     * Private, so LinearExpression reaches it through getVariables2 when it builds quadratic
     * results.
     */
    private ArrayList<Variable> variables2;

    public QuadraticExpression () {
        super();
        this.variables2 = new ArrayList<>();
    }

    public QuadraticExpression (Variable variable) {
        super(variable);
        this.variables2 = new ArrayList<>();
        // A single linear term, so its second slot is null.
        this.variables2.add(null);
    }
    public QuadraticExpression(double constant) {
        super(constant);
        this.variables2 = new ArrayList<>();
    }

    public QuadraticExpression (Double coefficient, Variable variable) {
        super(coefficient, variable);
        variables2 = new ArrayList<>();
        this.variables2.add(null);
    }

    /**
     * Builds one product term; the constant keeps its default 0. E.g. (3.0, x, y) is 3·x·y.
     */
    public QuadraticExpression (Double coefficient, Variable variable1, Variable variable2) {
        variables = new ArrayList<>();
        variables.add(variable1);
        this.variables2 = new ArrayList<>();
        this.variables2.add(variable2);
        this.coefficients = new ArrayList<>();
        this.coefficients.add(coefficient);
    }

    /**
     * A product term with coefficient 1.
     */
    public QuadraticExpression (Variable variable1, Variable variable2) {
        variables = new ArrayList<>();
        variables.add(variable1);
        this.variables2 = new ArrayList<>();
        this.variables2.add(variable2);
        this.coefficients = new ArrayList<>();
        this.coefficients.add(1d);
    }

    /**
     * Copies lx's lists, so later changes to lx don't affect this object, and marks each copied
     * term linear with a null second slot.
     */
    public QuadraticExpression (LinearExpression lx) {
        variables = new ArrayList<>();
        variables.addAll(lx.variables);
        variables2 = new ArrayList<>();
        for (Variable v : lx.variables) {
            variables2.add(null);
        }
        this.coefficients = new ArrayList<>();
        this.coefficients.addAll(lx.coefficients);
        this.constant = lx.constant;
    }

    @Override
    public QuadraticExpression add(QuadraticExpression qx) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.variables.addAll(qx.variables);
        ret.variables2.addAll(qx.variables2);

        ret.coefficients.addAll(qx.coefficients);

        ret.constant = this.constant + qx.constant;
        return ret;
    }

    @Override
    public QuadraticExpression add(LinearExpression lx) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.variables.addAll(lx.variables);
        for (Variable v : lx.variables) {
            ret.variables2.add(null);
        }
        ret.coefficients.addAll(lx.coefficients);

        ret.constant = this.constant + lx.constant;
        return ret;
    }

    @Override
    public QuadraticExpression add(double constant) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant + constant;
        return ret;
    }

    @Override
    public QuadraticExpression add(Variable variable) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant;
        ret.variables.add(variable);
        ret.variables2.add(null);
        ret.coefficients.add(1d);
        return ret;
    }

    @Override
    public QuadraticExpression sub(double constant) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant - constant;
        return ret;
    }

    @Override
    public QuadraticExpression sub(QuadraticExpression qx) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);
        ret.coefficients.addAll(this.coefficients);
        ret.variables.addAll(qx.variables);
        ret.variables2.addAll(qx.variables2);
        for (int i = 0; i < qx.coefficients.size(); i++) {
            ret.coefficients.add(-qx.coefficients.get(i));
        }
        ret.constant = this.constant - qx.constant;
        return ret;
    }

    @Override
    public QuadraticExpression sub(LinearExpression lx) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.variables.addAll(lx.variables);
        for (Variable v : lx.variables) {
            ret.variables2.add(null);
        }
        for (int i = 0; i < lx.coefficients.size(); i++) {
            ret.coefficients.add(-lx.coefficients.get(i));
        }

        ret.constant = this.constant - lx.constant;
        return ret;
    }

    @Override
    public QuadraticExpression sub(Variable variable) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);

        ret.coefficients.addAll(this.coefficients);
        ret.constant = this.constant;
        ret.variables.add(variable);
        ret.variables2.add(null);
        ret.coefficients.add(-1d);
        return ret;
    }

    @Override
    public QuadraticExpression mul(double coefficient) {
        QuadraticExpression ret = new QuadraticExpression();
        ret.variables.addAll(this.variables);
        ret.variables2.addAll(this.variables2);
        for (double c : this.coefficients) {
            ret.coefficients.add(c*coefficient);
        }
        ret.constant = this.constant*coefficient;
        return ret;
    }

    /**
     * Only linear terms can be multiplied by a variable; a product term would become cubic.
     */
    @Override
    public QuadraticExpression mul(Variable variable) {
        // One non-null second slot is enough to refuse; when every term is linear, the inherited
        // mul turns each term into a product and the constant into a linear term.
        if (variables2.stream().anyMatch(v -> v != null)) {
            throw new UnsupportedOperationException("A product term can't be multiplied by a variable.");
        }
        return super.mul(variable);
    }

    /**
     * Index i adds coefficient × variables[i] when variables2[i] is null, else coefficient ×
     * variables[i] × variables2[i]. E.g. variables [x, y], variables2 [null, z], coefficients [2,
     * 3] and constant 1 give 2x + 3yz + 1.
     */
    public GRBQuadExpr toGRBQuadExpr() {
        GRBQuadExpr ret = new GRBQuadExpr();
        for (int i = 0; i < this.coefficients.size(); i++) {
            if (this.variables2.get(i) == null) {
                ret.addTerm(this.coefficients.get(i), this.variables.get(i).getGRBVar());
            } else {
                ret.addTerm(this.coefficients.get(i), this.variables.get(i).getGRBVar(),
                        this.variables2.get(i).getGRBVar());
            }
        }
        ret.addConstant(this.constant);
        return ret;
    }

    public ArrayList<Variable> getVariables2() {
        return variables2;
    }

    @Override
    public String toString() {
        // Follows the same formatting rules as LinearExpression.toString, with " × " and the
        // second variable appended to any product term, e.g. "3.0 × x × y".
        if (variables.isEmpty()) {
            return this.constant != 0 ? this.constant+"" : "";
        } else {
            String ret = "";
            if (coefficients.get(0) == 1) {
                ret += variables.get(0) + (variables2.get(0) != null? " × " + variables2.get(0) : "");
            } else if (coefficients.get(0) < 0) {
                ret += (coefficients.get(0) == -1? " - " : coefficients.get(0) + " × ") + variables.get(0) +
                        (variables2.get(0) != null? " × " + variables2.get(0) : "");
            } else {
                ret += coefficients.get(0) + " × " + variables.get(0) +
                        (variables2.get(0) != null? " × " + variables2.get(0) : "");
            }

            for (int i = 1; i < variables.size(); i++) {
                if (coefficients.get(i) == 1) {
                    ret += " + " + variables.get(i) + (variables2.get(i) != null? " × " + variables2.get(i) : "");
                } else if (coefficients.get(i) < 0) {
                    // For a coefficient of -1 the second factor still follows, so -x·y prints as "
                    // - x × y".
                    ret += (coefficients.get(i) == -1? " - " + variables.get(i) : coefficients.get(i) + " × " + variables.get(i))
                            + (variables2.get(i) != null? " × " + variables2.get(i) : "");
                } else {
                    ret += " + " + coefficients.get(i) + " × " + variables.get(i) +
                            (variables2.get(i) != null? " × " + variables2.get(i) : "");
                }
            }
            ret += this.constant > 0 ? " + "+this.constant : (this.constant < 0 ? ""+this.constant : "");
            return ret;
        }
    }
}
