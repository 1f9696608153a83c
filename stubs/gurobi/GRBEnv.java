package gurobi;

import com.google.ortools.Loader;

/**
 * Stand-in for Gurobi's GRBEnv. There is no licence or session to open; creating an environment
 * loads OR-Tools' native libraries, which GRBModel solves with.
 */
public class GRBEnv {
    public GRBEnv() {
        Loader.loadNativeLibraries();
    }
}
