package gurobi;

/**
 * Stand-in for Gurobi's GRBException: every error of the stand-in solver is reported as one.
 */
public class GRBException extends Exception {
    public GRBException(String message) {
        super(message);
    }
}
