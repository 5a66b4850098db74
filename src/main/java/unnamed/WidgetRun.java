/*
 * Solves one axis of one widget's layout. It holds start, end and dimension nodes in a dependency
 * graph and links nodes to targets by a fixed margin or a dimension-scaled one. Once both anchor
 * targets are resolved, applyConstraint sizes the widget according to its match-constraint mode
 * and places the start and end using bias. Subclasses build the dependencies, apply results to the
 * widget, reset, and report resolution.
 */
package unnamed;

public abstract class WidgetRun implements NodeDependency {
    /**
     * The value 3 is what lets applyConstraint compute the size from constraints.
     */
    public int dimensionBehaviour;
    public final DependencyNode endNode = new DependencyNode(this);
    public WidgetRunGroup anchor;
    public int groupIndex = 0;
    public int matchConstraintMode;
    public final DependencyNode startNode = new DependencyNode(this);
    public LayoutWidget widget;
    public int runType = 1;
    public final DimensionNode dimension = new DimensionNode(this);
    public boolean finalized = false;

    public WidgetRun(LayoutWidget widget) {
        this.widget = widget;
    }

    /**
     * Links the two nodes both ways with a fixed margin. The node holds only one margin, so each
     * call overwrites the one set before.
     */
    public static void connectNodes(DependencyNode node, DependencyNode target, int margin) {
        node.targets.add(target);
        node.margin = margin;
        target.dependencies.add(node);
    }

    /**
     * Picks the node for the target anchor's type ordinal: 1 is horizontal start, 2 vertical
     * start, 3 horizontal end, 4 vertical end and 5 vertical baseline. A missing target or any
     * other type gives null.
     */
    public static DependencyNode getTargetNode(WidgetAnchor anchor) {
        WidgetAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        LayoutWidget owner = target.owner;
        int type = Encoding.ordinalOf(target.type);
        if (type == 1) {
            return owner.horizontalRun.startNode;
        }
        if (type == 2) {
            return owner.verticalRun.startNode;
        }
        if (type == 3) {
            return owner.horizontalRun.endNode;
        }
        if (type == 4) {
            return owner.verticalRun.endNode;
        }
        if (type != 5) {
            return null;
        }
        return owner.verticalRun.baseline;
    }

    /**
     * The axis comes from orientation (0 for horizontal, anything else for vertical). Types 1 and
     * 2 map to start and types 3 and 4 to end, whichever axis the anchor type names. Baseline and
     * other types give null.
     */
    public static DependencyNode getTargetNodeByOrientation(WidgetAnchor anchor, int orientation) {
        WidgetAnchor target = anchor.target;
        if (target == null) {
            return null;
        }
        LayoutWidget owner = target.owner;
        WidgetRun widgetRun = orientation == 0 ? owner.horizontalRun : owner.verticalRun;
        int type = Encoding.ordinalOf(target.type);
        if (type != 1 && type != 2) {
            if (type != 3 && type != 4) {
                return null;
            }
            return widgetRun.endNode;
        }
        return widgetRun.startNode;
    }

    /**
     * Links node to target and also lists this run's dimension among node's targets. The margin is
     * given as a factor plus a DimensionNode, and node becomes a dependent of both target and that
     * dimension.
     */
    public final void addTarget(DependencyNode node, DependencyNode target, int marginFactor, DimensionNode dependency) {
        node.targets.add(target);
        node.targets.add(this.dimension);
        node.marginFactor = marginFactor;
        node.marginDependency = dependency;
        target.dependencies.add(node);
        dependency.dependencies.add(node);
    }

    public final void applyConstraint(WidgetAnchor startAnchor, WidgetAnchor endAnchor, int orientation) {
        // Both anchors must have targets of types 1 to 5, since a null node here would throw on
        // the resolved check.
        DependencyNode startTarget = getTargetNode(startAnchor);
        DependencyNode endTarget = getTargetNode(endAnchor);
        // If either target is unresolved, nothing is resolved on this call.
        if (!startTarget.resolved || !endTarget.resolved) {
            return;
        }
        // For example, a start target at 0 with margin 8 and an end target at 200 with margin 8
        // give startPos 8, endPos 192 and distance 184.
        int startPos = startTarget.value + startAnchor.getMargin();
        int endPos = endTarget.value - endAnchor.getMargin();
        int distance = endPos - startPos;
        DimensionNode dimension = this.dimension;
        // Only a dimension that is still unresolved and has behaviour 3 is computed here. Any
        // other size must already be resolved elsewhere.
        if (!dimension.resolved && this.dimensionBehaviour == 3) {
            int mode = this.matchConstraintMode;
            // Mode 0 fills the available distance, limited by min and max. For example, 184 with
            // maxWidth 150 gives 150.
            if (mode == 0) {
                dimension.resolve(this.getLimitedDimension(distance, orientation));
            } else if (mode == 1) {
                // Mode 1 takes the limited wrap size, capped at the available distance.
                dimension.resolve(Math.min(this.getLimitedDimension(dimension.wrapValue, orientation), distance));
            } else if (mode == 2) {
                // Mode 2 takes a percent of the parent's resolved size, rounded: a parent of 300
                // at 0.5 gives 150. Without a parent, or while the parent's size is unresolved,
                // the dimension stays unresolved.
                LayoutWidget widget = this.widget;
                LayoutWidget parent = widget.parent;
                if (parent != null) {
                    DependencyNode parentDimension = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).dimension;
                    if (parentDimension.resolved) {
                        float percent = orientation == 0 ? widget.widthPercent : widget.heightPercent;
                        dimension.resolve(this.getLimitedDimension((int) (parentDimension.value * percent + 0.5f), orientation));
                    }
                }
            } else if (mode == 3) {
                LayoutWidget widget = this.widget;
                WidgetRun horizontal = widget.horizontalRun;
                WidgetRun vertical;
                // Mode 3 uses the ratio, but is skipped when both axes are ratio-driven.
                // Horizontally the size is ratio times the other size, and vertically it is the
                // other size divided by ratio. With ratio 2, a height of 50 gives width 100 and a
                // width of 100 gives height 50.
                if (horizontal.dimensionBehaviour != 3 || horizontal.matchConstraintMode != 3
                        || (vertical = widget.verticalRun).dimensionBehaviour != 3 || vertical.matchConstraintMode != 3) {
                    DependencyNode other = (orientation == 0 ? widget.verticalRun : horizontal).dimension;
                    if (other.resolved) {
                        float ratio = widget.dimensionRatio;
                        int otherValue = other.value;
                        dimension.resolve(orientation == 1 ? (int) (otherValue / ratio + 0.5f) : (int) (ratio * otherValue + 0.5f));
                    }
                }
            }
        }
        if (dimension.resolved) {
            int size = dimension.value;
            DependencyNode end = this.endNode;
            DependencyNode start = this.startNode;
            // If the size exactly fills the span, the ends sit on the margins.
            if (size == distance) {
                start.resolve(startPos);
                end.resolve(endPos);
                return;
            }
            LayoutWidget widget = this.widget;
            float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
            // When both anchors resolve to the same node, the widget is centred on that point and
            // the margins are ignored.
            if (startTarget == endTarget) {
                startPos = startTarget.value;
                endPos = endTarget.value;
                bias = 0.5f;
            }
            // Start is startPos plus the free space times bias, rounded. For example, 8, 192, size
            // 100 and bias 0.5 give 50, with end 150. When the size exceeds the span, the free
            // space is negative and start moves before startPos.
            start.resolve((int) ((endPos - startPos - size) * bias + (startPos + 0.5f)));
            end.resolve(start.value + dimension.value);
        }
    }

    public abstract void applyToWidget();

    public abstract void buildDependencies();

    /**
     * When the axis's max is above 0, the result is min(max, size): size 300 with max 200 gives
     * 200. Otherwise the result is max(min, size): size 10 with min 20 gives 20.
     */
    public final int getLimitedDimension(int size, int orientation) {
        LayoutWidget widget = this.widget;
        if (orientation == 0) {
            int max = widget.maxWidth;
            int limited = Math.max(widget.minWidth, size);
            if (max > 0) {
                limited = Math.min(max, size);
            }
            if (limited != size) {
                return limited;
            }
        } else {
            int max = widget.maxHeight;
            int limited = Math.max(widget.minHeight, size);
            if (max > 0) {
                limited = Math.min(max, size);
            }
            if (limited != size) {
                return limited;
            }
        }
        return size;
    }

    /**
     * Returns 0 until the dimension is resolved, and its int value widened to long after that.
     */
    public long getDimensionValue() {
        DimensionNode dimension = this.dimension;
        if (!dimension.resolved) return 0L;
        return dimension.value;
    }

    public abstract void resetResolution();

    public abstract boolean isResolved();
}
