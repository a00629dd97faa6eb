/*
 * Builds a Swing menu whose label and mnemonic are looked up in Localization under one key. It
 * fills the menu with eight creation, deletion and validation actions from the given
 * ActionController, then a separator, then the export and import actions.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import javax.swing.JMenu;

/**
 * A menu of workspace actions.
 */
public class WorkspaceMenu extends JMenu {
  private static final long serialVersionUID = 7430858292285536810L;

  /**
   * decode XORs character i of a string with KEY[i % 5], cycling through these five values.
   */
  private static final int[] KEY = { 37, 58, 66, 36, 26 };

  private static final String menuKey = decode("");

  public WorkspaceMenu(ActionController actions) {
    super(Localization.getLabel(menuKey));
    // The check follows super because super must come first; it runs before any action is fetched
    // from the controller.
    Validator.nonnull(actions);

    setMnemonic(Localization.getMnemonic(menuKey));
    add(actions.getNewOrganizationAction());
    add(actions.getNewScriptPackageAction());
    add(actions.getNewPackageVersionAction());
    add(actions.getNewScriptAction());
    add(actions.getDeleteScriptPackagesAction());
    add(actions.getDeleteItemAction());
    add(actions.getDeleteScriptsAction());
    add(actions.getValidateAction());
    
    // The separator sets export and import apart from the editing actions above it.
    addSeparator();
    add(actions.getExportAction());
    add(actions.getImportAction());
  }

  // Reverses the XOR obfuscation of the stored strings.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= KEY[i % KEY.length];
    }
    return new String(chars).intern();
  }
}
