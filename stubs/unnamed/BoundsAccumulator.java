// Stand-in for Flutter's TextInputPlugin.MinMax projection: transforms a point by a column-major 4x4
// matrix and widens bounds (minX, maxX, minY, maxY) to take it in.
package unnamed;

public final class BoundsAccumulator {
    public final boolean isAffine;
    public final double[] matrix;
    public final double[] bounds;

    public BoundsAccumulator(boolean isAffine, double[] matrix, double[] bounds) {
        this.isAffine = isAffine;
        this.matrix = matrix;
        this.bounds = bounds;
    }

    public void addPoint(double x, double y) {
        double w = isAffine ? 1.0D : 1.0D / (matrix[3] * x + matrix[7] * y + matrix[15]);
        double tx = (matrix[0] * x + matrix[4] * y + matrix[12]) * w;
        double ty = (matrix[1] * x + matrix[5] * y + matrix[13]) * w;
        if (tx < bounds[0]) {
            bounds[0] = tx;
        } else if (tx > bounds[1]) {
            bounds[1] = tx;
        }
        if (ty < bounds[2]) {
            bounds[2] = ty;
        } else if (ty > bounds[3]) {
            bounds[3] = ty;
        }
    }
}
