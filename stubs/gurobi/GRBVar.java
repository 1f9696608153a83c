package gurobi;

/**
 * Stand-in for Gurobi's GRBVar: a column of its GRBModel. X is read from the model's last
 * solution; LB and UB are the bounds the next solve uses.
 */
public class GRBVar {
    final GRBModel model;
    final int index;
    final String name;
    final char type;
    double lb;
    double ub;

    GRBVar(GRBModel model, int index, double lb, double ub, char type, String name) {
        this.model = model;
        this.index = index;
        this.lb = lb;
        this.ub = ub;
        this.type = type;
        this.name = name;
    }

    /**
     * Only X is read through this stand-in; it throws while the model holds no solution.
     */
    public double get(GRB.DoubleAttr attr) throws GRBException {
        // Unlike Gurobi, reading LB, UB or other attributes throws here.
        if (attr != GRB.DoubleAttr.X) {
            throw new GRBException("Attribute " + attr + " can't be read from a variable here");
        }
        return model.value(index);
    }

    public void set(GRB.DoubleAttr attr, double value) throws GRBException {
        switch (attr) {
            case LB:
                lb = value;
                break;
            case UB:
                ub = value;
                break;
            default:
                throw new GRBException("Attribute " + attr + " can't be set on a variable");
        }
    }
}
