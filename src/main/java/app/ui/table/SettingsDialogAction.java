package app.ui.table;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Create a settings dialog on demand
 */
final class SettingsDialogAction extends AbstractAction {
	private final TreeView owner;

	SettingsDialogAction(TreeView view) {
		super(decodeString(""));
		this.owner = view;
	}
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent actionEvent) {

		// Declare and initialize a slider listener
		SliderValueListener sliderValueListener = new SliderValueListener(owner, null);

		// Create a slider for picking the threshold
		JSlider slider;
		JLabel label1 = new JLabel(decodeString(""));
		Container container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
		slider = new JSlider(0, 1000, (int) TreeView.getThreshold(owner));
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(500);
		slider.setPaintLabels(true);
		slider.addChangeListener(sliderValueListener);
		container.add(decodeString(""), slider);
		JLabel label2 = TreeView.getInfoLabel(owner);
		final JCheckBox check = new JCheckBox(decodeString(""));
		check.setSelected(TreeView.isThresholdSaved());

		// Set up the complete dialog
		Object components[] = { label1, container, label2, check };
		String[] options = { decodeString(""), decodeString("") };
		TreeView.getController(owner).bind(owner);
		int ans = JOptionPane.showOptionDialog(TreeView.getController(owner).getFrame(), components, decodeString(""), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
				options[0]);

		// Clicked on Cancel - revert to original setting
		if (ans != JOptionPane.YES_OPTION) {
			TreeView.previewThreshold(owner, TreeView.getThreshold(owner));
			slider.removeChangeListener(sliderValueListener);
			return;
		}

		// Clicked OK
		TreeView.setThreshold(owner, TreeView.getPendingThreshold(owner));

		// Remember the setting if requested
		if (check.isSelected()) {
			TreeView.setThresholdSaved(true);
			TreeView.setSavedThreshold(TreeView.getThreshold(owner));
		} else {
			TreeView.setThresholdSaved(false);
		}

		// Apply the new threshold
		TreeView.applyThreshold(owner);

		// Relink the parents
		TreeView.linkParents(owner);

		// Full redraw
		TreeView.getTree(owner).repaint();

		// Show the chosen option
		String option = TreeView.isThresholdSaved()
				?decodeString(""):decodeString("");
		TreeView.getController(owner).setStatus(option + decodeString("") + TreeView.getThreshold(owner));

		// Remove the listener for slider movements
		slider.removeChangeListener(sliderValueListener);

	}

	// Each character is XORed with a key that repeats every five characters
	private static String decodeString(String text) {
		char chars[] = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 97; break;
			case 1: key = 117; break;
			case 2: key = 91; break;
			case 3: key = 117; break;
			default: key = 55; break;
			}
			chars[i] ^= key;
		}
		return new String(chars);
	}

}
