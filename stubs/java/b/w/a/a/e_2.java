/*
 * Stand-in (stubs/): the evaluator between two path shapes used by the animator inflater copied into
 * app.util.SmartItUtils (vectordrawable-animated keeps its own private); hands on to androidx's PathParser.
 */
package b.w.a.a;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

public class e_2 implements TypeEvaluator<PathParser.PathDataNode[]> {
    private PathParser.PathDataNode[] nodes;

    @Override
    public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] start,
            PathParser.PathDataNode[] end) {
        if (!PathParser.canMorph(start, end)) {
            throw new IllegalArgumentException("Can't interpolate between two incompatible pathData");
        }
        if (nodes == null || !PathParser.canMorph(nodes, start)) {
            nodes = PathParser.deepCopyNodes(start);
        }
        PathParser.interpolatePathDataNodes(nodes, start, end, fraction);
        return nodes;
    }
}
