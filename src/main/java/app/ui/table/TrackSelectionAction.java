/*
 * Fills the same CredentialsDialog defaults as TrackNavigateAction from the selected entry. It
 * then runs readExtended against the host and shows the returned string as the host's status.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.parse.Element;
import app.parse.TreeElement;

/**
 * Finds the entry at the current selection of a track list in the host's view.
 */
final class TrackSelectionAction extends AbstractAction {
    private final TrackListPanel owner;
    private boolean forward;

    public TrackSelectionAction(TrackListPanel owner, boolean forward) {
        super();
        this.owner = owner;
        this.forward = forward;
    }

    public void actionPerformed(ActionEvent event) {
        TreeElement node = TrackListPanel.registryOf(owner).getSourceAt(TrackListPanel.selectedIndexOf(owner));
        Element element = node.getOwner();
        CredentialsDialog.setValuesWithFourth(element.getPackageName(), element.getFullName(false), node.getLabel());

        // owner.host is used without a check here, so the owner must have a host before this
        // action runs.
        String result = CredentialsDialog.readExtended(owner.host);
        owner.host.setStatus(result);
    }
}
