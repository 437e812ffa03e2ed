package com.yahoo.mobile.client.android.yvideosdk.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Keeps RelativeLayout rules for views that may be missing from the layout. rules maps a view id
 * to its rule verbs and their anchor ids. When an anchor is absent, the view is re-linked to the
 * next present view along the chain, or to the matching parent edge.
 */
public class YLazyRelativeLayoutManager {

    /**
     * mapIdToView must return a view for every id that appears in the rules. isViewInLayout
     * decides which links count as present.
     */
    public interface YLazyRelativeLayoutAdapter {
        public View mapIdToView(int sharedViewId);
        public boolean isViewInLayout(View view);
    }

    private SparseArray<SparseArray<Integer>> rules;
    private SparseArray<SparseArray<Integer>> backRules;

    public YLazyRelativeLayoutManager(SparseArray<SparseArray<Integer>> rules) {
        this.setRules(rules);
    }

    /**
     * backRules is rebuilt from scratch here, so rules must be changed through this method or the
     * reverse lookups go stale.
     */
    public void setRules(SparseArray<SparseArray<Integer>> rules) {
        this.rules = rules;
        initBackRules();
    }

    /**
     * This method inverts our forward chain of rules/dependencies so that we can easily
     * remap the next view on the left to be constrained with the previous view when we
     * are pulling it from our view chain at runtime.
     */
    // Special code for rule remapping
    /*
    The general idea of rule re-mapping is to create a chain of padding rules such that lets say
    we have a logo that is anchored to the top right, and we want to add a title to a layout.
    In this case, title should be positioned to the left of the logo. BUT lets say for whatever
    reason the logo is gone for a particular item. In this case we need the re-mapper to fill in
    the slot with the title appropriately, and update the title to be justified to the right as it
    is now the new "anchor".
    */
    public void initBackRules() {
        // Only the four directional verbs are inverted. For example, {title: {LEFT_OF: logo}}
        // gives {logo: {LEFT_OF: title}}. If two views use the same anchor in the same direction,
        // the one with the higher id wins, since SparseArray iterates keys in ascending order.
        backRules = new SparseArray<SparseArray<Integer>>();

        for (int i = 0; i < rules.size(); i++) {
            int lowerId = rules.keyAt(i);
            SparseArray<Integer> rulesMap = rules.get(lowerId);

            for (int j = 0; j < rulesMap.size(); j++) {
                int direction = rulesMap.keyAt(j);

                if (direction == RelativeLayout.RIGHT_OF || direction == RelativeLayout.LEFT_OF || direction == RelativeLayout.ABOVE
                        || direction == RelativeLayout.BELOW) {
                    Integer upperId = rulesMap.get(direction);

                    SparseArray<Integer> backRulesMap = backRules.get(upperId);
                    if (backRulesMap == null) {
                        backRulesMap = new SparseArray<Integer>();
                        backRules.put(upperId, backRulesMap);
                    }

                    backRulesMap.put(direction, lowerId);
                }
            }
        }
    }

    /**
     * Positions a newly added view from its own rules, then re-links the nearest present
     * dependents to it. A view with no rules entry, or whose params are not RelativeLayout params,
     * is left alone and nothing is re-linked.
     */
    public void onViewAdded(View view, YLazyRelativeLayoutAdapter adapter) {
        // if a mapping exists
        SparseArray<Integer> rulesForThisItem = rules.get(view.getId());

        if (rulesForThisItem == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;

            if (rulesForThisItem != null) {

                // process horizontal
                if (rulesForThisItem.get(RelativeLayout.CENTER_IN_PARENT) != null
                        || rulesForThisItem.get(RelativeLayout.CENTER_HORIZONTAL) != null) {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else {
                    applyDirectionalRuleFor(view, RelativeLayout.RIGHT_OF, adapter);
                    applyDirectionalRuleFor(view, RelativeLayout.LEFT_OF, adapter);
                }

                // process vertical
                if (rulesForThisItem.get(RelativeLayout.CENTER_IN_PARENT) != null
                        || rulesForThisItem.get(RelativeLayout.CENTER_VERTICAL) != null) {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    applyDirectionalRuleFor(view, RelativeLayout.ABOVE, adapter);
                    applyDirectionalRuleFor(view, RelativeLayout.BELOW, adapter);
                }

                // in special cases for center in parent we need to apply both of above

                remapAlignmentChainPostAdd(view, RelativeLayout.RIGHT_OF, adapter);
                remapAlignmentChainPostAdd(view, RelativeLayout.LEFT_OF, adapter);
                remapAlignmentChainPostAdd(view, RelativeLayout.ABOVE, adapter);
                remapAlignmentChainPostAdd(view, RelativeLayout.BELOW, adapter);
            }
        }
    }

    /**
     * For each direction, the first present view that aligned against the removed view moves to
     * the next present anchor beyond it. If none is left, it moves to the parent edge.
     */
    public void onViewRemoved(View view, YLazyRelativeLayoutAdapter adapter) {
        remapAlignmentChainPostRemove(view, RelativeLayout.RIGHT_OF, adapter);
        remapAlignmentChainPostRemove(view, RelativeLayout.LEFT_OF, adapter);
        remapAlignmentChainPostRemove(view, RelativeLayout.ABOVE, adapter);
        remapAlignmentChainPostRemove(view, RelativeLayout.BELOW, adapter);
    }

    /**
     * The view must have a rules entry and RelativeLayout params, since both are used unchecked.
     * An explicit parent alignment wins over any anchor.
     */
    private void applyDirectionalRuleFor(View view, int side, YLazyRelativeLayoutAdapter adapter) {
        SparseArray<Integer> rulesForThisItem = rules.get(view.getId());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

        int parentAlign = 0;

        if (side == RelativeLayout.RIGHT_OF) {
            parentAlign = RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (side == RelativeLayout.LEFT_OF) {
            parentAlign = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (side == RelativeLayout.BELOW) {
            parentAlign = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (side == RelativeLayout.ABOVE) {
            parentAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }

        // if we are doing regular parent align then go with that
        if (rulesForThisItem.get(parentAlign) != null) {
            lp.addRule(parentAlign);
            return;
        }

        // if the view isnt aligning to its side return
        if (rulesForThisItem.get(side) == null) {
            return;
        }

        SparseArray<Integer> rulesMap;

        Integer anchorViewId;
        View anchorView;
        // we need to begin the search for our next anchor

        rulesMap = rulesForThisItem;
        // Walks the forward chain past absent views. With a LEFT_OF b LEFT_OF c and b absent, a
        // becomes LEFT_OF c. If c is also absent and has no LEFT_OF, a gets ALIGN_PARENT_RIGHT. A
        // cycle made only of absent views never ends.
        while (rulesMap != null) {
            anchorViewId = rulesMap.get(side);

            if (anchorViewId == null) {
                // default parent align if we could not find any applicable anchor
                lp.addRule(parentAlign);
                return;
            }

            anchorView = adapter.mapIdToView(anchorViewId);
            if (adapter.isViewInLayout(anchorView)) {
                // We finally found the anchor, now lets align it and get out
                lp.addRule(side, anchorViewId);
                return;
            }

            rulesMap = rules.get(anchorViewId);
        }

        // if we did not find any anyone, just use parent align.
        lp.addRule(parentAlign);
    }

    /**
     * Walks the back chain (the views that align against the given view) in the given direction
     * and returns the first view that is currently in the layout, or null if there is none.
     */
    private View findNextAnchorInBackChain(View view, int backRuleType, YLazyRelativeLayoutAdapter adapter) {
        SparseArray<Integer> currentRulesMap;
        Integer anchorViewId;
        View anchorView;

        // we need to begin the search for our next anchor
        anchorViewId = view.getId();
        // Follows backRules outward from the view, skipping dependents not in the layout. A cycle
        // made only of absent views never ends.
        while (true) {
            currentRulesMap = backRules.get(anchorViewId);

            if (currentRulesMap == null) {
                // we got to the end of the chain from the last anchor.
                return null;
            }

            anchorViewId = currentRulesMap.get(backRuleType);

            if (anchorViewId == null) {
                // we appeared to have hit an anchored end before we found an anchor
                return null;
            }

            anchorView = adapter.mapIdToView(anchorViewId);
            if (adapter.isViewInLayout(anchorView)) {
                // We finally found the anchor
                return anchorView;
            }
        }
    }

    private View findNextAnchorInForwardChain(View view, int backRuleType, YLazyRelativeLayoutAdapter adapter) {
        SparseArray<Integer> currentRulesMap;
        Integer anchorViewId;
        View anchorView;

        // we need to begin the search for our next anchor
        anchorViewId = view.getId();
        // Same walk over the forward rules, starting just past the given view.
        while (true) {
            currentRulesMap = rules.get(anchorViewId);

            if (currentRulesMap == null) {
                // we got to the end of the chain from the last anchor.
                return null;
            }

            anchorViewId = currentRulesMap.get(backRuleType);

            if (anchorViewId == null) {
                // we appeared to have hit an anchored end before we found an anchor
                return null;
            }

            anchorView = adapter.mapIdToView(anchorViewId);

            if (adapter.isViewInLayout(anchorView)) {
                // We finally found the anchor
                return anchorView;
            }
        }
    }

    /**
     * Takes a relative rule (for example RIGHT_OF or LEFT_OF) and returns the parent alignment
     * rule used when no anchor is left in that direction, or null for other rules.
     *
     * This is used as a helper to traverse between item chains
     */
    private Integer getDefaultParentRule(int backRuleType) {
        // now because we know that defaultParentRule should just be pivoting and coming around
        // so left would be align-right
        if (backRuleType == RelativeLayout.RIGHT_OF) {
            return RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (backRuleType == RelativeLayout.LEFT_OF) {
            return RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (backRuleType == RelativeLayout.BELOW) {
            return RelativeLayout.ALIGN_PARENT_TOP;
        } else if (backRuleType == RelativeLayout.ABOVE) {
            return RelativeLayout.ALIGN_PARENT_BOTTOM;
        }

        return null;
    }

    /**
     * The first present dependent in this direction now anchors to the added view and drops its
     * parent-edge rule. A subject of 0 unsets a rule.
     */
    private void remapAlignmentChainPostAdd(View view, int backRuleType, YLazyRelativeLayoutAdapter adapter) {
        Integer defaultParentRule = getDefaultParentRule(backRuleType);
        View anchorView = findNextAnchorInBackChain(view, backRuleType, adapter);

        if (anchorView != null) {
            // now lets update the previous link to align against us.
            RelativeLayout.LayoutParams lpFromLast = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();

            lpFromLast.addRule(backRuleType, view.getId());
            lpFromLast.addRule(defaultParentRule, 0);
        }
    }

    public void remapAlignmentChainPostRemove(View view, int backRuleType, YLazyRelativeLayoutAdapter adapter) {
        Integer defaultParentRule = getDefaultParentRule(backRuleType);
        View anchorView = findNextAnchorInBackChain(view, backRuleType, adapter);

        if (anchorView != null) {

            // now lets update the previous link.
            RelativeLayout.LayoutParams lpFromLast = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();

            // Find the new anchor going forward
            View newAnchor = findNextAnchorInForwardChain(view, backRuleType, adapter);

            // Re-anchoring to the next present view clears the parent edge. With no present view
            // left, the dependent drops the anchor and falls back to the parent edge.
            if (newAnchor != null) {
                lpFromLast.addRule(defaultParentRule, 0);
                lpFromLast.addRule(backRuleType, newAnchor.getId());
            } else {
                lpFromLast.addRule(backRuleType, 0);
                lpFromLast.addRule(defaultParentRule, 1);
            }
        }
    }

}
