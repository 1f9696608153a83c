package gurobi;

/**
 * Stand-in for Gurobi's GRBConstr: the handle that GRBModel.addConstr returns for a linear row.
 */
public class GRBConstr {
    GRBConstr() {
    }
}
