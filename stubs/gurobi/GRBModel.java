/*
 * Solving goes through OR-Tools' SCIP by MPSolver.solveWithProto instead of Gurobi. Where a model
 * has several optima, or a pool holds several solutions, the ones returned here can differ from
 * Gurobi's.
 */
package gurobi;

import com.google.ortools.linearsolver.MPAbsConstraint;
import com.google.ortools.linearsolver.MPArrayConstraint;
import com.google.ortools.linearsolver.MPArrayWithConstantConstraint;
import com.google.ortools.linearsolver.MPConstraintProto;
import com.google.ortools.linearsolver.MPGeneralConstraintProto;
import com.google.ortools.linearsolver.MPModelProto;
import com.google.ortools.linearsolver.MPModelRequest;
import com.google.ortools.linearsolver.MPQuadraticConstraint;
import com.google.ortools.linearsolver.MPQuadraticObjective;
import com.google.ortools.linearsolver.MPSolutionResponse;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPSolverResponseStatus;
import com.google.protobuf.Message;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Stand-in for Gurobi's GRBModel, with only the members that this library calls. It keeps the
 * variables, rows, general constraints, objective and parameters, and solves them by handing an
 * MPModelProto to OR-Tools' SCIP (MPSolver.solveWithProto).
 */
public class GRBModel {
    private final List<GRBVar> vars = new ArrayList<>();

    /**
     * Linear rows (MPConstraintProto), quadratic rows and general constraints
     * (MPGeneralConstraintProto), in the order they were added.
     */
    private final List<Message> rows = new ArrayList<>();

    /**
     * The rows that computeIIS kept; null until it has run.
     */
    private List<Message> iis;

    private GRBLinExpr objective = new GRBLinExpr();
    private int objectiveSense = GRB.MINIMIZE;

    private final Map<GRB.DoubleParam, Double> doubleParams = new EnumMap<>(GRB.DoubleParam.class);
    private final Map<GRB.IntParam, Integer> intParams = new EnumMap<>(GRB.IntParam.class);

    private volatile int status = GRB.Status.LOADED;

    /**
     * The last response that holds a solution; null while there is none.
     */
    private volatile MPSolutionResponse solution;
    private double runtime;

    private Thread background;
    private GRBException backgroundFailure;

    /**
     * env is ignored, and parameters start from the values set here. Gurobi's model instead copies
     * its environment's parameters.
     */
    public GRBModel(GRBEnv env) {
        intParams.put(GRB.IntParam.OutputFlag, 1);
        intParams.put(GRB.IntParam.PoolSolutions, 10);
        intParams.put(GRB.IntParam.SolutionNumber, 0);
    }

    public GRBVar addVar(double lb, double ub, double obj, char type, String name) {
        GRBVar var = new GRBVar(this, vars.size(), lb, ub, type, name);
        vars.add(var);
        if (obj != 0) {
            objective.addTerm(obj, var);
        }
        return var;
    }

    public GRBConstr addConstr(GRBLinExpr lhs, char sense, GRBLinExpr rhs, String name) throws GRBException {
        MPQuadraticConstraint.Builder row = new Row(lhs, rhs).bounded(sense);
        rows.add(MPConstraintProto.newBuilder().setName(name)
                .addAllVarIndex(row.getVarIndexList()).addAllCoefficient(row.getCoefficientList())
                .setLowerBound(row.getLowerBound()).setUpperBound(row.getUpperBound()).build());
        return new GRBConstr();
    }

    public GRBQConstr addQConstr(GRBQuadExpr lhs, char sense, GRBQuadExpr rhs, String name) throws GRBException {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name)
                .setQuadraticConstraint(new Row(lhs, rhs).bounded(sense)).build());
        return new GRBQConstr();
    }

    public void addGenConstrAbs(GRBVar res, GRBVar arg, String name) {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name).setAbsConstraint(
                MPAbsConstraint.newBuilder().setResultantVarIndex(res.index).setVarIndex(arg.index)).build());
    }

    public void addGenConstrMax(GRBVar res, GRBVar[] args, double constant, String name) {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name)
                .setMaxConstraint(withConstant(res, args, constant)).build());
    }

    public void addGenConstrMin(GRBVar res, GRBVar[] args, double constant, String name) {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name)
                .setMinConstraint(withConstant(res, args, constant)).build());
    }

    public void addGenConstrAnd(GRBVar res, GRBVar[] args, String name) {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name).setAndConstraint(array(res, args)).build());
    }

    public void addGenConstrOr(GRBVar res, GRBVar[] args, String name) {
        rows.add(MPGeneralConstraintProto.newBuilder().setName(name).setOrConstraint(array(res, args)).build());
    }

    private static MPArrayWithConstantConstraint.Builder withConstant(GRBVar res, GRBVar[] args, double constant) {
        MPArrayWithConstantConstraint.Builder c = MPArrayWithConstantConstraint.newBuilder()
                .setResultantVarIndex(res.index).setConstant(constant);
        for (GRBVar arg : args) {
            c.addVarIndex(arg.index);
        }
        return c;
    }

    private static MPArrayConstraint.Builder array(GRBVar res, GRBVar[] args) {
        MPArrayConstraint.Builder c = MPArrayConstraint.newBuilder().setResultantVarIndex(res.index);
        for (GRBVar arg : args) {
            c.addVarIndex(arg.index);
        }
        return c;
    }

    /**
     * Replaces the objective; a GRBQuadExpr, being a GRBLinExpr too, comes through here as well.
     */
    public void setObjective(GRBLinExpr expr, int sense) {
        objective = expr;
        objectiveSense = sense;
    }

    public void set(GRB.DoubleParam param, double value) {
        doubleParams.put(param, value);
    }

    public void set(GRB.IntParam param, int value) {
        intParams.put(param, value);
    }

    /**
     * Solving reads only OutputFlag, PoolSolutions, TimeLimit, MIPGap and MIPGapAbs. Heuristics,
     * MIPFocus, PoolSearchMode and NonConvex are stored but have no effect. So a non-convex
     * quadratic model is solved here even without NonConvex 2, which Gurobi 9.5 rejects.
     */
    public void optimize() throws GRBException {
        long start = System.nanoTime();
        MPSolutionResponse response = MPSolver.solveWithProto(
                request(rows, objective, intParams.get(GRB.IntParam.OutputFlag) != 0));
        runtime = (System.nanoTime() - start) / 1e9;
        switch (response.getStatus()) {
            case MPSOLVER_OPTIMAL:
                status = GRB.Status.OPTIMAL;
                break;
            case MPSOLVER_INFEASIBLE:
                status = GRB.Status.INFEASIBLE;
                break;
            case MPSOLVER_UNBOUNDED:
                status = GRB.Status.UNBOUNDED;
                break;
            // Any feasible but unproven result is reported as TIME_LIMIT, whatever stopped the
            // search, whereas Gurobi reports the limit that was actually reached.
            case MPSOLVER_FEASIBLE:
                status = GRB.Status.TIME_LIMIT;
                break;
            default:
                throw new GRBException(response.getStatus() + ": " + response.getStatusStr());
        }
        solution = response.getVariableValueCount() > 0 ? response : null;
    }

    /**
     * Solves on another thread; Status reads INPROGRESS until the solve ends.
     */
    public void optimizeasync() {
        status = GRB.Status.INPROGRESS;
        backgroundFailure = null;
        background = new Thread(() -> {
            try {
                optimize();
            } catch (GRBException e) {
                backgroundFailure = e;
            }
        });
        background.start();
    }

    /**
     * Waits for the solve that optimizeasync started, and rethrows what it threw.
     */
    public void sync() throws GRBException {
        if (background == null) {
            return;
        }
        try {
            background.join();
        } catch (InterruptedException e) {
            throw new GRBException("Interrupted while waiting for the solve");
        }
        background = null;
        if (backgroundFailure != null) {
            throw backgroundFailure;
        }
    }

    public int get(GRB.IntAttr attr) {
        if (attr == GRB.IntAttr.Status) {
            return status;
        }
        return solution == null ? 0 : 1 + solution.getAdditionalSolutionsCount();
    }

    public double get(GRB.DoubleAttr attr) throws GRBException {
        if (attr == GRB.DoubleAttr.Runtime) {
            return runtime;
        }
        if (attr != GRB.DoubleAttr.PoolObjVal) {
            throw new GRBException("Attribute " + attr + " can't be read from a model");
        }
        int k = intParams.get(GRB.IntParam.SolutionNumber);
        if (k < 0 || k >= get(GRB.IntAttr.SolCount)) {
            throw new GRBException("No solution " + k + " in the pool");
        }
        return k == 0 ? solution.getObjectiveValue() : solution.getAdditionalSolutions(k - 1).getObjectiveValue();
    }

    /**
     * The value of variable index in the last solution.
     */
    double value(int index) throws GRBException {
        MPSolutionResponse s = solution;
        if (s == null || index >= s.getVariableValueCount()) {
            throw new GRBException("Unable to retrieve attribute 'X': no solution holds this variable");
        }
        return s.getVariableValue(index);
    }

    public String getJSONSolution() {
        StringBuilder s = new StringBuilder("{\"SolutionInfo\": {\"Status\": ").append(status)
                .append(", \"Runtime\": ").append(runtime);
        MPSolutionResponse sol = solution;
        if (sol != null) {
            s.append(", \"ObjVal\": ").append(num(sol.getObjectiveValue()));
        }
        s.append(", \"SolCount\": ").append(get(GRB.IntAttr.SolCount)).append('}');
        if (sol != null) {
            s.append(", \"Vars\": [").append(IntStream.range(0, sol.getVariableValueCount())
                    .mapToObj(i -> "{\"VarName\": \"" + vars.get(i).name.replace("\\", "\\\\").replace("\"", "\\\"")
                            + "\", \"X\": " + num(sol.getVariableValue(i)) + "}")
                    .collect(Collectors.joining(", "))).append(']');
        }
        return s.append('}').toString();
    }

    /**
     * Writes by the path's extension: .lp the model, .ilp the IIS that computeIIS found, .sol the
     * last solution.
     */
    public void write(String path) throws GRBException {
        String text;
        if (path.endsWith(".lp")) {
            text = lp(rows);
        } else if (path.endsWith(".ilp")) {
            if (iis == null) {
                throw new GRBException("No IIS has been computed");
            }
            text = lp(iis);
        } else if (path.endsWith(".sol")) {
            StringBuilder s = new StringBuilder();
            for (GRBVar v : vars) {
                s.append(v.name).append(' ').append(num(value(v.index))).append('\n');
            }
            text = s.toString();
        } else {
            throw new GRBException("Unknown file type for file '" + path + "'");
        }
        try {
            Files.writeString(Path.of(path), text);
        } catch (IOException e) {
            throw new GRBException("Unable to write '" + path + "': " + e.getMessage());
        }
    }

    /**
     * Deletion filter: each row in turn is left out with those dropped so far; where the rest is
     * still infeasible it is dropped for good. The rows left form the IIS; all bounds stay.
     */
    public void computeIIS() throws GRBException {
        List<Message> kept = new ArrayList<>(rows);
        if (!infeasible(kept)) {
            throw new GRBException("Cannot compute IIS on a model that is not infeasible");
        }
        for (Message row : rows) {
            List<Message> without = new ArrayList<>(kept);
            without.remove(row);
            if (infeasible(without)) {
                kept = without;
            }
        }
        iis = kept;
    }

    private boolean infeasible(List<Message> active) {
        return MPSolver.solveWithProto(request(active, new GRBLinExpr(), false)).getStatus()
                == MPSolverResponseStatus.MPSOLVER_INFEASIBLE;
    }

    private MPModelRequest request(List<Message> active, GRBLinExpr goal, boolean output) {
        MPModelProto.Builder m = MPModelProto.newBuilder();
        for (GRBVar v : vars) {
            m.addVariableBuilder().setName(v.name).setLowerBound(v.lb).setUpperBound(v.ub)
                    .setIsInteger(v.type != GRB.CONTINUOUS);
        }
        for (Message row : active) {
            if (row instanceof MPConstraintProto) {
                m.addConstraint((MPConstraintProto) row);
            } else {
                m.addGeneralConstraint((MPGeneralConstraintProto) row);
            }
        }
        Row obj = new Row(goal, new GRBLinExpr());
        obj.linear.forEach((i, c) -> m.getVariableBuilder(i).setObjectiveCoefficient(c));
        MPQuadraticConstraint.Builder q = obj.terms();
        if (q.getQcoefficientCount() > 0) {
            m.setQuadraticObjective(MPQuadraticObjective.newBuilder().addAllQvar1Index(q.getQvar1IndexList())
                    .addAllQvar2Index(q.getQvar2IndexList()).addAllCoefficient(q.getQcoefficientList()));
        }
        m.setObjectiveOffset(obj.constant).setMaximize(objectiveSense == GRB.MAXIMIZE);

        MPModelRequest.Builder request = MPModelRequest.newBuilder().setModel(m)
                .setSolverType(MPModelRequest.SolverType.SCIP_MIXED_INTEGER_PROGRAMMING)
                .setEnableInternalSolverOutput(output)
                .setPopulateAdditionalSolutionsUpTo(Math.max(0, intParams.get(GRB.IntParam.PoolSolutions) - 1));
        if (doubleParams.containsKey(GRB.DoubleParam.TimeLimit)) {
            request.setSolverTimeLimitSeconds(doubleParams.get(GRB.DoubleParam.TimeLimit));
        }
        String scip = "";
        if (doubleParams.containsKey(GRB.DoubleParam.MIPGap)) {
            scip += "limits/gap = " + doubleParams.get(GRB.DoubleParam.MIPGap) + "\n";
        }
        if (doubleParams.containsKey(GRB.DoubleParam.MIPGapAbs)) {
            scip += "limits/absgap = " + doubleParams.get(GRB.DoubleParam.MIPGapAbs) + "\n";
        }
        return request.setSolverSpecificParameters(scip).build();
    }

    /**
     * The model as LP text, holding the given rows.
     */
    private String lp(List<Message> active) {
        StringBuilder s = new StringBuilder(objectiveSense == GRB.MAXIMIZE ? "Maximize\n" : "Minimize\n");
        Row obj = new Row(objective, new GRBLinExpr());
        MPQuadraticConstraint.Builder o = obj.terms();
        s.append(" obj:").append(terms(o.getVarIndexList(), o.getCoefficientList(), o.getQvar1IndexList(),
                o.getQvar2IndexList(), o.getQcoefficientList(), 2));
        if (obj.constant != 0) {
            s.append(obj.constant < 0 ? " - " : " + ").append(num(Math.abs(obj.constant)));
        }
        s.append("\nSubject To\n");
        StringBuilder general = new StringBuilder();
        for (Message row : active) {
            if (row instanceof MPConstraintProto) {
                MPConstraintProto c = (MPConstraintProto) row;
                s.append(' ').append(c.getName()).append(':')
                        .append(terms(c.getVarIndexList(), c.getCoefficientList(), List.of(), List.of(), List.of(), 1))
                        .append(sense(c.getLowerBound(), c.getUpperBound())).append('\n');
                continue;
            }
            MPGeneralConstraintProto g = (MPGeneralConstraintProto) row;
            switch (g.getGeneralConstraintCase()) {
                case QUADRATIC_CONSTRAINT:
                    MPQuadraticConstraint q = g.getQuadraticConstraint();
                    s.append(' ').append(g.getName()).append(':')
                            .append(terms(q.getVarIndexList(), q.getCoefficientList(), q.getQvar1IndexList(),
                                    q.getQvar2IndexList(), q.getQcoefficientList(), 1))
                            .append(sense(q.getLowerBound(), q.getUpperBound())).append('\n');
                    break;
                case ABS_CONSTRAINT:
                    general.append(' ').append(g.getName()).append(": ")
                            .append(vars.get(g.getAbsConstraint().getResultantVarIndex()).name).append(" = ABS ( ")
                            .append(vars.get(g.getAbsConstraint().getVarIndex()).name).append(" )\n");
                    break;
                case MAX_CONSTRAINT:
                    general.append(general(g.getName(), "MAX", g.getMaxConstraint()));
                    break;
                case MIN_CONSTRAINT:
                    general.append(general(g.getName(), "MIN", g.getMinConstraint()));
                    break;
                case AND_CONSTRAINT:
                    general.append(general(g.getName(), "AND", g.getAndConstraint().getResultantVarIndex(),
                            names(g.getAndConstraint().getVarIndexList())));
                    break;
                default:
                    general.append(general(g.getName(), "OR", g.getOrConstraint().getResultantVarIndex(),
                            names(g.getOrConstraint().getVarIndexList())));
                    break;
            }
        }
        if (general.length() > 0) {
            s.append("General Constraints\n").append(general);
        }
        s.append("Bounds\n");
        for (GRBVar v : vars) {
            s.append(' ').append(num(v.lb)).append(" <= ").append(v.name).append(" <= ").append(num(v.ub)).append('\n');
        }
        s.append("Generals\n").append(names(GRB.INTEGER)).append("Binaries\n").append(names(GRB.BINARY));
        return s.append("End\n").toString();
    }

    private String general(String name, String function, MPArrayWithConstantConstraint c) {
        return general(name, function, c.getResultantVarIndex(), names(c.getVarIndexList()) + " , " + num(c.getConstant()));
    }

    private String general(String name, String function, int result, String args) {
        return " " + name + ": " + vars.get(result).name + " = " + function + " ( " + args + " )\n";
    }

    private String names(List<Integer> indices) {
        return indices.stream().map(i -> vars.get(i).name).collect(Collectors.joining(" , "));
    }

    private String names(char type) {
        return vars.stream().filter(v -> v.type == type).map(v -> " " + v.name + "\n").collect(Collectors.joining());
    }

    /**
     * Linear terms, then the product terms in [ ]; an objective's products are written doubled and
     * divided by 2, as LP files have them.
     */
    private String terms(List<Integer> index, List<Double> coeff, List<Integer> qvar1, List<Integer> qvar2,
                         List<Double> qcoeff, int scale) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < index.size(); i++) {
            term(s, coeff.get(i), vars.get(index.get(i)).name);
        }
        if (!qcoeff.isEmpty()) {
            StringBuilder q = new StringBuilder();
            for (int i = 0; i < qcoeff.size(); i++) {
                term(q, scale * qcoeff.get(i), vars.get(qvar1.get(i)).name + " * " + vars.get(qvar2.get(i)).name);
            }
            s.append(s.length() == 0 ? " [" : " + [").append(q).append(scale == 1 ? " ]" : " ] / " + scale);
        }
        return s.length() == 0 ? " 0" : s.toString();
    }

    private static void term(StringBuilder s, double coeff, String what) {
        s.append(coeff < 0 ? " - " : s.length() == 0 ? " " : " + ").append(Math.abs(coeff) == 1 ? "" : num(Math.abs(coeff)) + " ").append(what);
    }

    private static String sense(double lb, double ub) {
        return lb == ub ? " = " + num(lb) : lb == Double.NEGATIVE_INFINITY ? " <= " + num(ub) : " >= " + num(lb);
    }

    private static String num(double d) {
        if (Double.isInfinite(d)) {
            return d > 0 ? "+infinity" : "-infinity";
        }
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    /**
     * lhs - rhs, its terms merged per variable and per pair of variables, as OR-Tools wants a row.
     */
    private static class Row {
        final Map<Integer, Double> linear = new LinkedHashMap<>();
        final Map<List<Integer>, Double> quadratic = new LinkedHashMap<>();
        double constant;

        Row(GRBLinExpr lhs, GRBLinExpr rhs) {
            add(lhs, 1);
            add(rhs, -1);
        }

        private void add(GRBLinExpr expr, double sign) {
            for (int i = 0; i < expr.vars.size(); i++) {
                linear.merge(expr.vars.get(i).index, sign * expr.coeffs.get(i), Double::sum);
            }
            constant += sign * expr.constant;
            if (expr instanceof GRBQuadExpr) {
                GRBQuadExpr q = (GRBQuadExpr) expr;
                for (int i = 0; i < q.qcoeffs.size(); i++) {
                    int a = q.qvars1.get(i).index;
                    int b = q.qvars2.get(i).index;
                    quadratic.merge(List.of(Math.min(a, b), Math.max(a, b)), sign * q.qcoeffs.get(i), Double::sum);
                }
            }
        }

        MPQuadraticConstraint.Builder terms() {
            MPQuadraticConstraint.Builder q = MPQuadraticConstraint.newBuilder()
                    .addAllVarIndex(linear.keySet()).addAllCoefficient(linear.values())
                    .addAllQcoefficient(quadratic.values());
            quadratic.keySet().forEach(pair -> q.addQvar1Index(pair.get(0)).addQvar2Index(pair.get(1)));
            return q;
        }

        /**
         * The row "lhs - rhs sense 0", its constant moved to the bounds: '<' is ≤, '>' is ≥, '=' is =.
         */
        MPQuadraticConstraint.Builder bounded(char sense) throws GRBException {
            if (sense != '<' && sense != '>' && sense != '=') {
                throw new GRBException("Unknown constraint sense '" + sense + "'");
            }
            return terms().setLowerBound(sense == '<' ? Double.NEGATIVE_INFINITY : -constant)
                    .setUpperBound(sense == '>' ? Double.POSITIVE_INFINITY : -constant);
        }
    }
}
