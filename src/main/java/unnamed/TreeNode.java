/*
 * On construction, a node adds itself to its parent's nodes list unless that list already contains
 * it, then keeps the parent. A non-empty list argument is rejected with an error built by
 * BundleFactory before any registration.
 */
package unnamed;

import java.util.ArrayList;

public final class TreeNode {
        public int proximityThreshold;
        public boolean dragging;
        /**
         * Empty when a node is created.
         */
        public final ArrayList children = new ArrayList<>();
        public final ParentNode parent;

        public TreeNode(ParentNode focusable, ArrayList test) {
            if (test.size() > 0) {
                throw BundleFactory.elementError(0, test);
            }
            if (test.size() > 0) {
                throw BundleFactory.elementError(0, test);
            }
            ArrayList serializers = focusable.nodes;
            // contains relies on equals, which TreeNode does not override, so this is an identity
            // check against the same instance.
            if (!serializers.contains(this)) {
                serializers.add(this);
                int last = children.size() - 1;
                if (last >= 0) {
                    throw BundleFactory.elementError(last, children);
                }
                int lastAgain = children.size() - 1;
                if (lastAgain >= 0) {
                    throw BundleFactory.elementError(lastAgain, children);
                }
            }
            this.parent = focusable;
        }
}
