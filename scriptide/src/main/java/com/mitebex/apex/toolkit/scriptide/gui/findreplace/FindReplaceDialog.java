/*
 * Builds a modeless Swing dialog for finding and replacing text and turns each button press into a
 * FindReplaceAction handed to the FindReplaceController. The direction, case and wrap choices and
 * the last searched string are kept in fields. The option listeners update those fields and reset
 * the last search, so a repeated search can be told apart when the end or start of the file is
 * reported. Before any search command the find text is checked for emptiness and both histories
 * are pushed, with the controller's lists and the combo boxes kept in step. After the controller
 * receives an action, its result or count picks the message shown in the label, with a beep for
 * failures.
 */
package com.mitebex.apex.toolkit.scriptide.gui.findreplace;

import com.mitebex.apex.toolkit.scriptide.gui.editor.ScriptEditor;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.foundation.utility.Resources;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Class for a Find and Replace dialog
 */
public class FindReplaceDialog extends JDialog {
	private static final long serialVersionUID = 3906084555348784948L;

	/**
	 * Shared by every dialog instance; built once in the static initializer and used by
	 * showMessage and showEditorMessage to look up message patterns by key.
	 */
	private static Resources resources;

    /**
     * Receives every action, including CLOSE, and supplies the find and replace histories and the
     * editor's current selection.
     */
    private FindReplaceController frCtrl;

    /**
     * Both combo boxes are editable, so their selected item may be typed text rather than a
     * history entry.
     */
    private JComboBox findCombo;
    private JComboBox replaceCombo;
    private JLabel messageLabel; 

    private JButton findButton;
    private JButton replaceButton;
    private JButton replaceFindButton;
    private JButton replaceAllButton;
    
    /**
     * These options mirror the dialog's controls and are copied into each FindReplaceAction when a
     * button is pressed; the forward default matches the forward radio button selected at
     * construction.
     */
    private boolean isSearchForward = true;
    private boolean isCaseSensitive = false;
    private boolean isWrapSearch = false;
    /**
     * Holds the find text of the last FIND or REPLACE_FIND; it is reset to empty whenever the find
     * text or any option changes, and isRepeatSearch compares against it.
     */
    private String previousSearch = "";
    
    /**
     * Runs when the find combo's text is committed or a history entry is picked; forgetting the
     * previous search makes the next boundary result count as a first search.
     */
    private ActionListener findTextListener = new ActionListener()
	{
    	public void actionPerformed(ActionEvent e)
    	{
    		// Clear message and previous search
    		clearMessage();
    		clearPreviousSearch();

    		// Replace All needs only a find string, not a matching selection, so it is enabled
    		// from the text length alone.
    		replaceAllButton.setEnabled(getFindString().length() > 0);
    	}
	};

    /**
     * Each constant's toString name is set as a button's action command, so buttonListener
     * identifies the pressed button by comparing command strings.
     */
    private enum ButtonAction {FIND, REPLACE, REPLACE_FIND, REPLACE_ALL, CLOSE};

    /**
     * Single listener for all five buttons; every press first clears the message so stale text
     * never survives a new command.
     */
    private ActionListener buttonListener = new ActionListener()
	{
    	public void actionPerformed(ActionEvent e)
    	{
    		// Clear message
    		clearMessage();
    		
    		// Determine command
    		String command = e.getActionCommand();

   			// Close is handled before validation so the dialog can be closed while the find field
   			// is empty.
   			if (command.equals(ButtonAction.CLOSE.toString()))
			{
   				closeDialog();
			}
   			else
   			{
				// Check that search string is valid
				if (validateSearchString())
				{
					// Update find and replace histories
					updateFindReplaceHistories();

					// Perform command
					if (command.equals(ButtonAction.FIND.toString()))
					{
						// The action's result is read back after the controller has been given it,
						// so the controller must have processed the action by the time
						// setActionCommand returns.
						FindReplaceAction action = createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand.FIND);
						frCtrl.setActionCommand(action);
						if (action.getResult() == ScriptEditor.EditorResult.OK)
						{
							// After a successful find, the replace buttons are enabled only if the
							// editor's selection matches the find text ignoring case.
							setReplaceButtonsEnabled(isFindStringSelected());
						}
						else
						{
							showEditorMessage(action.getResult(), false);
						}
						
						// Recording the find text after the message is chosen makes repeats
						// detectable: a first FIND of "foo" reaching end of file shows the
						// not-found key, while pressing FIND again unchanged shows the repeat key.
						updatePreviousSearch();
					}
					else if (command.equals(ButtonAction.REPLACE.toString()))
					{
						FindReplaceAction action = createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand.REPLACE);
						frCtrl.setActionCommand(action);
						// REPLACE leaves previousSearch untouched, so it never turns the next
						// search into a repeat.
						showEditorMessage(action.getResult(), true);
					}
					else if (command.equals(ButtonAction.REPLACE_FIND.toString()))
					{
						FindReplaceAction action = createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand.REPLACE_FIND);
						frCtrl.setActionCommand(action);
						showEditorMessage(action.getResult(), true);

						updatePreviousSearch();
					}
					else if (command.equals(ButtonAction.REPLACE_ALL.toString()))
					{
						FindReplaceAction action = createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand.REPLACE_ALL);
						frCtrl.setActionCommand(action);
						// A count of zero beeps; otherwise the count is passed as the format
						// argument for the message pattern.
						if (action.getResultCount() == 0)
						{
							showMessage("", true);
						}
						else
						{
							showMessage("", false, action.getResultCount());
						}
					}
				}
   			}
		}
	};

	/**
	 * Create a Find and Replace dialog.
	 * @param frCtrl Find and replace controller
	 * @param parent Parent component
	 */
	public FindReplaceDialog(FindReplaceController frCtrl, Component parent)
	{
		// The parent's frame becomes the owner, and false makes the dialog modeless so the editor
		// stays usable while it is open.
		super(JOptionPane.getFrameForComponent(parent), false);
		this.frCtrl = frCtrl;

		// FindReplace Panel
	    GridBagLayout findReplaceLayout = new GridBagLayout();
	    JPanel findReplacePanel = new JPanel(findReplaceLayout);
	    
		// Labels go in column 0, rows 0 and 1, with a 10-pixel right gap before the combo boxes.
		GridBagConstraints labelConstraints = createDefaultConstraints();
    	labelConstraints.insets = new Insets(0, 0, 5, 10);
		JLabel findLabel = new JLabel(Localization.getLabel(strings[12]));
		findReplaceLayout.setConstraints(findLabel, labelConstraints);
		findReplacePanel.add(findLabel);
		
		labelConstraints.gridy = 1;
		JLabel replaceLabel = new JLabel(Localization.getLabel(strings[13]));
		findReplaceLayout.setConstraints(replaceLabel, labelConstraints);
		findReplacePanel.add(replaceLabel);
		
		// The combo boxes sit in column 1 and, with weightx 1, take up any extra width.
		GridBagConstraints comboConstraints = createDefaultConstraints();
	    comboConstraints.gridx = 1;
		comboConstraints.fill = GridBagConstraints.HORIZONTAL;
		comboConstraints.weightx = 1;
		comboConstraints.insets = new Insets(0, 0, 5, 0);
		findCombo = new JComboBox(new DefaultComboBoxModel());
		findCombo.addActionListener(findTextListener);
		findCombo.setEditable(true);
		findReplaceLayout.setConstraints(findCombo, comboConstraints);
		findReplacePanel.add(findCombo);
		
		comboConstraints.gridy = 1;
		replaceCombo = new JComboBox(new DefaultComboBoxModel());
		replaceCombo.setEditable(true);
		findReplaceLayout.setConstraints(replaceCombo, comboConstraints);
		findReplacePanel.add(replaceCombo);
		
		// The direction and options panels sit side by side in one grid row.
		JPanel choicePanel = new JPanel(new GridLayout(1,2));
		
		GridBagConstraints choiceConstraints = createDefaultConstraints();
	    choiceConstraints.gridx = 0;
		choiceConstraints.gridy = 2;
		choiceConstraints.gridwidth = 2;
		choiceConstraints.fill = GridBagConstraints.HORIZONTAL;
		choiceConstraints.weightx = 1;
		choiceConstraints.insets = new Insets(10, 0, 0, 0);
		choicePanel.add(createDirectionPanel());
		
		choiceConstraints.gridy = 3;
		choiceConstraints.gridwidth = 2;
		choiceConstraints.insets = new Insets(5, 0, 0, 0);
		choicePanel.add(createOptionsPanel());

		// Only the constraint values set at this point are recorded for the choice panel, so it
		// spans both columns at the grid row last assigned.
		findReplaceLayout.setConstraints(choicePanel, choiceConstraints);
		findReplacePanel.add(choicePanel);
		
	    // The message label reuses the choice constraints, spanning both columns one row lower.
	    choiceConstraints.gridy = 4;
	    messageLabel = new JLabel();
	    messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    messageLabel.setFont(new Font(messageLabel.getFont().getFontName(), Font.ITALIC, messageLabel.getFont().getSize()));
	    // A single space rather than empty text keeps the label's height, so the layout does not
	    // shift when a message appears.
	    messageLabel.setText(SPACE_STRING);
	    findReplaceLayout.setConstraints(messageLabel, choiceConstraints);
	    findReplacePanel.add(messageLabel);

		// The button panel fills its row in both directions and takes any extra vertical space.
		GridBagConstraints buttonConstraints = createDefaultConstraints();
		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 5;
		buttonConstraints.gridwidth = 2;
		buttonConstraints.fill = GridBagConstraints.BOTH;
		buttonConstraints.weightx = 1;
		buttonConstraints.weighty = 1;
		buttonConstraints.insets = new Insets(10, 0, 0, 0);

		JPanel buttonPanel = createButtonPanel();
		findReplaceLayout.setConstraints(buttonPanel, buttonConstraints);
		findReplacePanel.add(buttonPanel);
		
		// FindReplace dialog
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)
			{
				closeDialog();
			}
	    });

		JPanel panel = new JPanel();
		panel.add(findReplacePanel);
		getContentPane().add(panel);

		// The replace buttons start disabled and are enabled only when there is text to act on.
		setReplaceButtonsEnabled(false);
		setReplaceAllButtonEnabled(false);
		setTitle(Localization.getLabel(strings[14]));
		
		populateFindComboBox();
		populateReplaceComboBox();
		// If the editor already has a selection, it becomes the find text and all replace buttons
		// are enabled; each call asks the controller again.
		if (getCurrentSelection() != null)
		{
			findCombo.setSelectedItem(getCurrentSelection());
			setReplaceButtonsEnabled(true);
			setReplaceAllButtonEnabled(true);
		}
		
	    setLocationRelativeTo(parent);
		pack();
	    setVisible(true);
	}
	
	/**
	 * Create Direction panel.
	 * @return Direction panel
	 */
	private JPanel createDirectionPanel()
	{
		// A grid with zero rows and one column stacks any number of components vertically.
		JPanel directionPanel = new JPanel(new GridLayout(0, 1));
		directionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localization.getLabel(strings[0])));

	    // Button group for mutually exclusive choices
	    ButtonGroup directionGroup = new ButtonGroup();
	    
	    JRadioButton directionForwardButton = new JRadioButton(Localization.getLabel(strings[2]));
	    directionForwardButton.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent e)
	    	{
	    		// Only the forward button has a listener; choosing backward makes the ButtonGroup
	    		// deselect forward, which fires DESELECTED and sets isSearchForward to false.
	    		isSearchForward = (e.getStateChange() == ItemEvent.SELECTED);
	    		
	    		// Clear previous search string
	    		clearPreviousSearch();
	    	}
	    });
	    // The listener is added first, so this selection fires it, setting forward and clearing
	    // the previous search.
	    directionForwardButton.setSelected(true);
	    directionPanel.add(directionForwardButton);
	    directionGroup.add(directionForwardButton);
	    
	    JRadioButton directionBackwardButton = new JRadioButton(Localization.getLabel(strings[1]));
	    directionPanel.add(directionBackwardButton);
	    directionGroup.add(directionBackwardButton);
	    
		return directionPanel;
	}
	
	/**
	 * Create Options panel.
	 * @return Options panel
	 */
	private JPanel createOptionsPanel()
	{
		JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
		optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localization.getLabel(strings[10])));

	    JCheckBox checkBoxCaseSensitive = new JCheckBox(Localization.getLabel(strings[11]));
	    checkBoxCaseSensitive.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent e)
	    	{
	    		// Kept in step with the check box and also used by isRepeatSearch to choose how
	    		// the two strings are compared.
	    		isCaseSensitive = (e.getStateChange() == ItemEvent.SELECTED);
	    		
	    		// Clear previous search string
	    		clearPreviousSearch();
	    	}
	    });
	    optionsPanel.add(checkBoxCaseSensitive);
	    
	    JCheckBox checkBoxWrap = new JCheckBox(Localization.getLabel(strings[9]));
	    checkBoxWrap.addItemListener(new ItemListener() {
	    	public void itemStateChanged(ItemEvent e)
	    	{
	    		// The wrap choice is only passed on in each action; the dialog itself does not
	    		// read it elsewhere.
	    		isWrapSearch = (e.getStateChange() == ItemEvent.SELECTED);
	    		
	    		// Clear previous search string
	    		clearPreviousSearch();
	    	}
	    });
	    optionsPanel.add(checkBoxWrap);
		
		return optionsPanel;
	}
	
	/**
	 * Create button panel.
	 * @return Button panel
	 */
	private JPanel createButtonPanel()
	{
	    GridBagLayout buttonLayout = new GridBagLayout();
	    JPanel buttonPanel = new JPanel(buttonLayout);

	    // The buttons form a two-column grid: Find and Replace on the left, Replace/Find, Replace
	    // All and Close on the right.
	    GridBagConstraints buttonConstraints = createDefaultConstraints();
		buttonConstraints.insets = new Insets(0, 10, 5, 0);
		
		findButton = new JButton(Localization.getLabel(strings[5]));
		findButton.setDefaultCapable(true);
		findButton.setMnemonic(65488);
		findButton.setActionCommand(ButtonAction.FIND.toString());
		findButton.addActionListener(buttonListener);
		buttonLayout.setConstraints(findButton, buttonConstraints);
		buttonPanel.add(findButton);

		buttonConstraints.gridx = 0;
		buttonConstraints.gridy = 1;
		replaceButton = new JButton(Localization.getLabel(strings[4]));
		replaceButton.setMnemonic(KeyEvent.VK_R);
		replaceButton.setActionCommand(ButtonAction.REPLACE.toString());
		replaceButton.addActionListener(buttonListener);
		buttonLayout.setConstraints(replaceButton, buttonConstraints);
		buttonPanel.add(replaceButton);

		buttonConstraints.gridx = 1;
		buttonConstraints.gridy = 0;
		replaceFindButton = new JButton(Localization.getLabel(strings[3]));
		replaceFindButton.setActionCommand(ButtonAction.REPLACE_FIND.toString());
		replaceFindButton.addActionListener(buttonListener);
		buttonLayout.setConstraints(replaceFindButton, buttonConstraints);
		buttonPanel.add(replaceFindButton);
		
		buttonConstraints.gridx = 1;
		buttonConstraints.gridy = 1;
		replaceAllButton = new JButton(Localization.getLabel(strings[7]));
		replaceAllButton.setActionCommand(ButtonAction.REPLACE_ALL.toString());
		replaceAllButton.addActionListener(buttonListener);
		buttonLayout.setConstraints(replaceAllButton, buttonConstraints);
		buttonPanel.add(replaceAllButton);

		buttonConstraints.gridx = 1;
		buttonConstraints.gridy = 2;
		JButton closeButton = new JButton(Localization.getLabel(strings[6]));
		closeButton.setActionCommand(ButtonAction.CLOSE.toString());
		closeButton.addActionListener(buttonListener);
		buttonLayout.setConstraints(closeButton, buttonConstraints);
		buttonPanel.add(closeButton);
		
		return buttonPanel;
	}

	/**
	 * Create default constraints used by all components
	 * @return Default GridBagConstraints with common constraints
	 */
	private GridBagConstraints createDefaultConstraints()
	{
		// A new object per call lets each caller change its copy without affecting the others.
		GridBagConstraints defaultConstraints = new GridBagConstraints();
		defaultConstraints.gridx = 0;
		defaultConstraints.gridy = 0;
		defaultConstraints.gridwidth = 1;
		defaultConstraints.gridheight = 1;
		defaultConstraints.fill = GridBagConstraints.NONE;
		defaultConstraints.ipadx = 0;
		defaultConstraints.ipady = 0;
		defaultConstraints.anchor = GridBagConstraints.WEST;
		defaultConstraints.weightx = 0;
		defaultConstraints.weighty = 0;
		return defaultConstraints;
	}

	/**
	 * Set Find string. 
     * A non-empty string that differs from the current one is selected and enables the replace buttons.
     * @param findString String to set.
     */
	public void setFindString(String findString)
	{
		// The argument must be non-null; an empty string or the current find text is ignored,
		// leaving the button states unchanged.
		if (findString.length() > 0 && !findString.equals(getFindString()))
		{
			findCombo.setSelectedItem(findString);

			setReplaceButtonsEnabled(true);
			setReplaceAllButtonEnabled(true);
		}
	}

    private String getFindString()
    {
    	// Returns null when the combo has no item and nothing was typed; callers such as
    	// validateSearchString check for that.
    	return (String)findCombo.getSelectedItem();
    }
    
    private String getReplaceString()
    {
    	// Null is mapped to an empty string so every action gets a non-null replacement.
    	String replaceString = (String)replaceCombo.getSelectedItem();
    	if (replaceString == null)
    	{
    		replaceString = "";
    	}
    	
    	return replaceString;
    }
    
    /**
     * The result code is a key into resources, and args fill the pattern's placeholders.
     */
    private void showMessage(String resultCode, boolean beep, Object... args)
    {
    	messageLabel.setText(MessageFormat.format(resources.getString(resultCode), args));
    	
    	if (beep)
    	{
    		DialogUtilities.beep();
    	}
    }
    
    /**
     * Maps an editor result to a message key, using the replace key for replace commands; for
     * example, FAILED with isReplace true selects the key at index 19.
     */
    private void showEditorMessage(ScriptEditor.EditorResult result, boolean isReplace, Object... args)
    {
    	// Stays null for a good operation, so no message is formatted
    	String resultCode = null;
    	
    	switch (result)
		{
			case OK:
			{
				clearMessage(); // good operation, so use space character for message
				break;
			}
			
			case FAILED:
			{
				if (isReplace)
				{
					resultCode = strings[19];
				}
				else
				{
					resultCode = strings[15];
				}
				
				break;
			}
			
			case NO_SELECT:
			{
				resultCode = strings[8];
				
				break;
			}
					
			case END_OF_FILE:
			{
				// At a boundary, the repeat check wins over the replace check, so a repeated
				// replace/find also shows the boundary message.
				if (isRepeatSearch())
				{
					resultCode = strings[17];
				}
				else if (isReplace)
				{
					resultCode = strings[19];
				}
				else
				{
					resultCode = strings[15];
				}
				
				break;
			}
			
			case START_OF_FILE:
			{
				if (isRepeatSearch())
				{
					resultCode = strings[18];
				}
				else if (isReplace)
				{
					resultCode = strings[19];
				}
				else
				{
					resultCode = strings[15];
				}
				
				break;
			}

			// Any result not listed above gets the generic key at index 16.
			default:
			{
				resultCode = strings[16];
			}
		}
    	
    	String result_message = "";
    	if (resultCode != null)
    	{
    		result_message = MessageFormat.format(resources.getString(resultCode), args);
    	}
    	// An OK result leaves the label cleared and does not beep, since no message is formatted.
    	if (result_message.length() > 0)
    	{
    		messageLabel.setText(result_message);
    		
    		// Bad operation, so beep at user
    		DialogUtilities.beep();
    	}
   }

    private void clearMessage()
    {
    	messageLabel.setText(SPACE_STRING);
    }

    /**
     * Replace and Replace/Find depend on a matching selection, so they are switched together,
     * apart from Replace All.
     */
    private void setReplaceButtonsEnabled(boolean enable)
    {
    	replaceButton.setEnabled(enable);
    	replaceFindButton.setEnabled(enable);
    }
    
    private void setReplaceAllButtonEnabled(boolean isEnabled)
    {
		replaceAllButton.setEnabled(isEnabled);
    }

	private void populateFindComboBox()
	{
        // Entries are added in list order, so the head of the history, index 0, is the first item
        // in the combo.
        for (String comboTextString : frCtrl.getFindHistory())
        {
        	findCombo.addItem(comboTextString);
        }
	}

	private void populateReplaceComboBox()
	{
        for (String comboTextString : frCtrl.getReplaceHistory())
        {
        	replaceCombo.addItem(comboTextString);
        }
	}

	private String getCurrentSelection()
	{
		return frCtrl.getCurrentSelection();
	}
	
	/**
	 * The comparison ignores case even when the case-sensitive option is set.
	 */
	private boolean isFindStringSelected()
	{
		boolean isSelected = false;
		
		String currentSelection = frCtrl.getCurrentSelection();
		if ((currentSelection != null) && (currentSelection.length() > 0))
		{
			if (currentSelection.equalsIgnoreCase(getFindString()))
			{
				isSelected = true;
			}
		}
		
		return isSelected;
	}
		
	/**
	 * Each history is kept newest first, and a new string is inserted only when it differs from
	 * the current head. For example, [b, a] becomes [a, b, a] after searching "a", so only
	 * back-to-back duplicates are skipped.
	 */
	private void updateFindReplaceHistories() 
	{
		// Update Find list
		String newString = getFindString();
		if (newString != null && newString.length() > 0)
		{
			// For an empty list the string is added here; the head check that follows then finds
			// it equal and does not insert it again.
			if (frCtrl.getFindHistory().size() == 0)
			{
				// List is empty, so just add entry
				frCtrl.getFindHistory().add(newString);
				findCombo.addItem(newString);
			}
			
			if (frCtrl.getFindHistory().size() > 0)
			{
				String lastString = frCtrl.getFindHistory().get(0);
				if (!lastString.equals(newString))
				{
					frCtrl.getFindHistory().add(0, newString);
					
					findCombo.insertItemAt(newString, 0);
				}
			}
		}
		
		// Update Replace list
		newString = getReplaceString();
		// The replace history follows the same rules as the find history, so the controller's list
		// and the combo box keep the same order.
		if (newString != null && newString.length() > 0)
		{
			if (frCtrl.getReplaceHistory().size() == 0)
			{
				// List is empty, so just add entry
				frCtrl.getReplaceHistory().add(newString);
				replaceCombo.addItem(newString);
			}
			
			if (frCtrl.getReplaceHistory().size() > 0)
			{
				String lastString = frCtrl.getReplaceHistory().get(0);
				if (!lastString.equals(newString))
				{
					frCtrl.getReplaceHistory().add(0, newString);
					
					replaceCombo.insertItemAt(newString, 0);
				}
			}
		}
	}

	private void clearPreviousSearch()
	{
		previousSearch = "";
	}

	private void updatePreviousSearch()
	{
		previousSearch = getFindString();
	}

	private boolean isRepeatSearch()
	{
		// Case handling follows the option: with case sensitivity off, "Foo" after "foo" counts as
		// a repeat; with it on, it does not.
		boolean result = false;
		
		if (isCaseSensitive)
		{
			result = getFindString().equals(previousSearch);
		}
		else
		{
			result = getFindString().equalsIgnoreCase(previousSearch);
		}
		
		return result;
	}

	private boolean validateSearchString()
	{
		boolean result = true;
    	// An empty or missing find string shows the key at index 8 with a beep and stops the
    	// command before the histories are touched.
    	if (getFindString() == null || getFindString().length() == 0)
    	{
    		// No Find string, so show error message and return
    		showMessage(strings[8], true);
    		result = false;
    	}
    	
    	return result;
	}
	
	private FindReplaceAction createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand command)
	{
		// Captures the current text and option fields, so each action reflects the dialog's state
		// at the moment of the press.
		FindReplaceAction action = new FindReplaceAction(command, getFindString(), getReplaceString(), 
				isSearchForward, isCaseSensitive, isWrapSearch);
		
		return action;
	}
	
	private void closeDialog()
	{
		// The controller is told before hiding; the dialog is hidden rather than disposed, so its
		// fields and histories remain if it is shown again.
		frCtrl.setActionCommand(createFindReplaceAction(FindReplaceAction.FindReplaceActionCommand.CLOSE));
		setVisible(false);
	}

	private static final String SPACE_STRING = " ";

	// Encoded form of the label keys, message keys and (last entry) the resource bundle name
	private static final String[] ENCODED_STRINGS = {
		"", "", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", ""
	};

	/**
	 * Filled by the static initializer; code throughout the class reads the label and message keys
	 * from fixed positions in this table.
	 */
	private static final String[] strings = new String[ENCODED_STRINGS.length];

	/**
	 * Runs once when the class loads, after the arrays above are initialized in textual order and
	 * before any constructor, so strings and resources are ready when the dialog is built.
	 */
	static
	{
		for (int i = 0; i < ENCODED_STRINGS.length; i++)
		{
			strings[i] = decode(ENCODED_STRINGS[i]);
		}

		// The final entry is passed as the only resource bundle name.
		resources = new Resources(new String[]{strings[20]});
	}

	/**
	 * Decode a string that is stored XOR-encoded with a rotating five-value key.
	 * @param encoded Encoded string
	 * @return Decoded, interned string
	 */
	private static String decode(String encoded)
	{
		// Each character is XORed with one of five values chosen by its position mod 5; for
		// example, position 7 gives 7 % 5 = 2 and uses 84. Applying the same XOR twice restores
		// the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 93;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance of the decoded text.
		return new String(chars).intern();
	}
}
