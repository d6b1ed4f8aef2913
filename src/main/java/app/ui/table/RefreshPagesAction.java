package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.graph.ClusterEdge;

/**
 * Refresh the pages
 */
final class RefreshPagesAction extends AbstractAction {
	private final TreeView owner;

	RefreshPagesAction(TreeView view) {
		super(decodeString(""));
		this.owner = view;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Read the current maximum size
		long threshold = TreeView.getThreshold(owner);

		// Reset the cluster flags
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {
			TreeView.getClusters(owner)[i].matched = false;
			TreeView.getClusters(owner)[i].reachable = false;
			TreeView.getClusters(owner)[i].visiting = false;
		}

		// Limit the filtered clusters that exceed the maximum size
		for (int i = 0; i < TreeView.getFilteredClusters(owner).length; i++) {
			if (TreeView.getFilteredClusters(owner)[i].getSize() > threshold) {
				TreeView.limitSize(TreeView.getFilteredClusters(owner)[i], threshold);
			}
		}

		// Keep the reachable mark only where no edge outweighs 90% of the cluster size
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {
			if (!TreeView.getClusters(owner)[i].reachable) {
				continue;
			}

			// Now check for large edges connected to the cluster
			ClusterEdge[] edges = TreeView.getClusters(owner)[i].getEdges();
			boolean split = true;
			long limit = (long) (TreeView.getClusters(owner)[i].getSize() * 0.9f);
			for (int j = 0; j < edges.length; j++) {
				long weight = edges[j].getWeight();
				if (weight > limit) {
					split = false;
					break;
				}
			}

			TreeView.getClusters(owner)[i].reachable = split;
		}

		// Apply the maximum size to the filtered clusters
		for (int i = 0; i < TreeView.getFilteredClusters(owner).length; i++) {
			TreeView.applyMaximumSize(TreeView.getFilteredClusters(owner)[i], threshold);
		}

		// Put the cursor on the first match and recount
		TreeView.setCursorIndex(owner, 1);
		TreeView.updateSelection(owner);

		// Ask before showing a large number of matches
		if (TreeView.getMatchCount(owner) > 40 && TreeView.getClusters(owner).length > 1000) {
			if (!TreeView.confirmShowAll(owner, TreeView.getTotalMatchCount(owner), TreeView.getMatchCount(owner))) {
				owner.onReset();
				return;
			}
		}

		// Expand the path to the clusters that are both matched and visible
		for (int i = 0; i < TreeView.getClusters(owner).length; i++) {
			if (TreeView.getClusters(owner)[i].matched && TreeView.getClusters(owner)[i].visible) {
				TreeView.expandPathTo(owner, TreeView.treeNodeOf(owner, TreeView.getClusters(owner)[i]), true);
			}
		}

		// Show the current cluster
		if (TreeView.getMatchCount(owner) > 0) {
			TreeView.scrollToNode(owner,
					TreeView.treeNodeOf(owner, TreeView.getClusters(owner)[TreeView.getCurrentIndex(owner)]));
		}
	}

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 32; break;
			case 1: key = 19; break;
			case 2: key = 116; break;
			case 3: key = 46; break;
			default: key = 113; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}
