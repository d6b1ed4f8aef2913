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
	private final SortContext owner;

	SettingsDialogAction(SortContext sortContext) {
		super(decodeString(""));
		this.owner = sortContext;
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
		slider = new JSlider(0, 1000, (int) SortContext.getThreshold(owner));
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(500);
		slider.setPaintLabels(true);
		slider.addChangeListener(sliderValueListener);
		container.add(decodeString(""), slider);
		JLabel label2 = SortContext.getInfoLabel(owner);
		final JCheckBox check = new JCheckBox(decodeString(""));
		check.setSelected(SortContext.isThresholdSaved());

		// Set up the complete dialog
		Object components[] = { label1, container, label2, check };
		String[] options = { decodeString(""), decodeString("") };
		SortContext.getController(owner).update();
		int ans = JOptionPane.showOptionDialog(SortContext.getController(owner).getFrame(), components, decodeString(""), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
				options[0]);

		// Clicked on Cancel - revert to original setting
		if (ans != JOptionPane.YES_OPTION) {
			SortContext.previewThreshold(owner, SortContext.getThreshold(owner));
			slider.removeChangeListener(sliderValueListener);
			return;
		}

		// Clicked OK
		SortContext.setThreshold(owner, SortContext.getPendingThreshold(owner));

		// Remember the setting if requested
		if (check.isSelected()) {
			SortContext.setThresholdSaved(true);
			SortContext.setSavedThreshold(SortContext.getThreshold(owner));
		} else {
			SortContext.setThresholdSaved(false);
		}

		// Apply the new threshold
		SortContext.applyThreshold(owner);

		// Rebuild the page groups
		SortContext.regroupPages(owner);

		// Full redraw
		SortContext.getCanvas(owner).repaint();

		// Show the chosen option
		String option = SortContext.isThresholdSaved()
				?decodeString(""):decodeString("");
		SortContext.getController(owner).showStatus(option + decodeString("") + SortContext.getThreshold(owner));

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
