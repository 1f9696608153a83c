package gurobi;

/**
 * Stand-in for Gurobi's GRBQConstr: the handle that GRBModel.addQConstr returns for a quadratic
 * row.
 */
public class GRBQConstr {
    /**
     * Carries no attributes, unlike Gurobi's.
     */
    GRBQConstr() {
    }
}
