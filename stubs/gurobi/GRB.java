package gurobi;

/**
 * Stand-in for Gurobi's class GRB (Gurobi 9.5 Java API), holding only the constants and attribute
 * and parameter names that this library uses. The solving behind it is done by OR-Tools' SCIP,
 * see GRBModel.
 */
public class GRB {
    public static final char CONTINUOUS = 'C';
    public static final char BINARY = 'B';
    public static final char INTEGER = 'I';

    public static final int MINIMIZE = 1;
    public static final int MAXIMIZE = -1;

    /**
     * Model status codes, as Model.getStatusString names them.
     */
    public static class Status {
        public static final int LOADED = 1;
        public static final int OPTIMAL = 2;
        public static final int INFEASIBLE = 3;
        public static final int UNBOUNDED = 5;
        public static final int TIME_LIMIT = 9;
        public static final int INPROGRESS = 14;
    }

    public enum DoubleAttr { LB, UB, X, Runtime, PoolObjVal }

    public enum IntAttr { Status, SolCount }

    public enum DoubleParam { TimeLimit, MIPGap, MIPGapAbs, Heuristics }

    public enum IntParam { OutputFlag, MIPFocus, PoolSolutions, PoolSearchMode, NonConvex, SolutionNumber }
}
