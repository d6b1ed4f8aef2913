/*
 * Reads the registry's source at the track list's selected index and passes three values to
 * CredentialsDialog as defaults: its owner's package name, the owner's full name and the entry
 * label. It then asks the host to open its find prompt, but only when a host is set.
 */
package app.ui.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.parse.Element;
import app.parse.TreeElement;

/**
 * Takes the entry at the current selection of a track list as the defaults
 * of the owner's find dialog and lets the host search for it.
 */
final class TrackNavigateAction extends AbstractAction {
    private final TrackListPanel owner;

    public TrackNavigateAction(TrackListPanel owner) {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        TreeElement node = TrackListPanel.registryOf(owner).getSourceAt(TrackListPanel.selectedIndexOf(owner));
        // The owner is used without a null check, so the selected source must have an owner for
        // this action to run.
        Element element = node.getOwner();
        CredentialsDialog.setValuesWithFourth(element.getPackageName(), element.getFullName(false), node.getLabel());

        if (owner.host != null) {
            owner.promptFindInHost();
        }
    }
}
