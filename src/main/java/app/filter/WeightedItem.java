/*
 * Pairs a tree element with a weight; DescendingSorter orders these heaviest first.
 */
package app.filter;

import app.parse.TreeElement;

final class WeightedItem {
    
    public TreeElement item;
    public double weight;

    public WeightedItem(TreeElement item, double weight) {
        this.item = item;
        this.weight = weight;
    }

}
