package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.graph.ClusterEdge;

/**
 * Refresh the pages
 */
final class RefreshPagesAction extends AbstractAction {
	private final SortContext owner;

	RefreshPagesAction(SortContext sortContext) {
		super(decodeString(""));
		this.owner = sortContext;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Read the current maximum size
		long currentMaximumSize = SortContext.getMaximumSize(owner);

		// Reset the cluster flags
		for (int i = 0; i < SortContext.getClusters(owner).length; i++) {
			SortContext.getClusters(owner)[i].isShared = false;
			SortContext.getClusters(owner)[i].isSplit = false;
			SortContext.getClusters(owner)[i].isHighlighted = false;
		}

		// Limit the filtered clusters that exceed the maximum size
		for (int i = 0; i < SortContext.getFilteredClusters(owner).length; i++) {
			if (SortContext.getFilteredClusters(owner)[i].getSize() > currentMaximumSize) {
				SortContext.limitSize(SortContext.getFilteredClusters(owner)[i], currentMaximumSize);
			}
		}

		// Keep the split mark only where no edge outweighs 90% of the cluster size
		for (int i = 0; i < SortContext.getClusters(owner).length; i++) {
			if (!SortContext.getClusters(owner)[i].isSplit) {
				continue;
			}

			// Now check for large edges connected to the cluster
			ClusterEdge[] edges = SortContext.getClusters(owner)[i].getEdges();
			boolean isay = true;
			long ssz = (long) (SortContext.getClusters(owner)[i].getSize() * 0.9f);
			for (int j = 0; j < edges.length; j++) {
				long z = edges[j].getWeight();
				if (z > ssz) {
					isay = false;
					break;
				}
			}

			SortContext.getClusters(owner)[i].isSplit = isay;
		}

		// Apply the maximum size to the filtered clusters
		for (int i = 0; i < SortContext.getFilteredClusters(owner).length; i++) {
			SortContext.applyMaximumSize(SortContext.getFilteredClusters(owner)[i], currentMaximumSize);
		}

		// Rebuild the pages
		SortContext.setLayoutMode(owner, 1);
		SortContext.rebuildPages(owner);

		// Ask before showing a large number of pages
		if (SortContext.getPageCount(owner) > 40 && SortContext.getClusters(owner).length > 1000) {
			if (!SortContext.confirmShowAll(owner, SortContext.getPageGroups(owner), SortContext.getPageCount(owner))) {
				owner.redraw();
				return;
			}
		}

		// Show the pages of clusters that are both shared and frozen
		for (int i = 0; i < SortContext.getClusters(owner).length; i++) {
			if (SortContext.getClusters(owner)[i].isShared && SortContext.getClusters(owner)[i].isFrozen) {
				SortContext.addView(owner, SortContext.createView(owner, SortContext.getClusters(owner)[i]), true);
			}
		}

		// Show the current cluster
		if (SortContext.getPageCount(owner) > 0) {
			SortContext.showView(owner,
					SortContext.createView(owner, SortContext.getClusters(owner)[SortContext.getCurrentIndex(owner)]));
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
