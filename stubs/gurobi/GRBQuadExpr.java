package gurobi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Gurobi's GRBQuadExpr: the linear terms and constant of GRBLinExpr plus product
 * terms coefficient × var1 × var2.
 */
public class GRBQuadExpr extends GRBLinExpr {
    final List<Double> qcoeffs = new ArrayList<>();
    final List<GRBVar> qvars1 = new ArrayList<>();
    final List<GRBVar> qvars2 = new ArrayList<>();

    public void addTerm(double coeff, GRBVar var1, GRBVar var2) {
        qcoeffs.add(coeff);
        qvars1.add(var1);
        qvars2.add(var2);
    }
}
