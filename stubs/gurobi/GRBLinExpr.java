package gurobi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Gurobi's GRBLinExpr: a list of coefficient and variable terms plus a constant.
 * Terms are kept as added; GRBModel merges them per variable when it builds a row.
 */
public class GRBLinExpr {
    final List<Double> coeffs = new ArrayList<>();
    final List<GRBVar> vars = new ArrayList<>();
    double constant;

    public void addTerm(double coeff, GRBVar var) {
        coeffs.add(coeff);
        vars.add(var);
    }

    public void addConstant(double constant) {
        this.constant += constant;
    }
}
