package com.mitebex.apex.toolkit.scriptide.gui.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.toolkit.scriptide.Settings;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopFile;
import com.mitebex.apex.toolkit.scriptide.datamodel.desktop.DesktopModel;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Organization;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptNode;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.VersionStatusEnum;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.DuplicatePolicy;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.FileType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSItem;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSOrganization;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSPackageVersion;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSRoot;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScript;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptPackage;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WSScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.workspace.WorkspaceModel;
import com.mitebex.apex.toolkit.scriptide.gui.ErrorHandler;
import com.mitebex.apex.toolkit.scriptide.gui.ProgressDialog;
import com.mitebex.apex.toolkit.scriptide.gui.PropertiesDialog;
import com.mitebex.apex.toolkit.scriptide.gui.database.DatabaseController;
import com.mitebex.apex.toolkit.scriptide.util.DialogUtilities;
import com.mitebex.apex.toolkit.scriptide.util.FileUtilities;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.StandardMessages;
import com.mitebex.apex.toolkit.scriptide.util.Validator;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptFactoryImpl;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptUtility;
import com.mitebex.foundation.interpreter.services.ScriptVerifyService;

import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class WorkspaceController
{
    /** The workspace model. */
    private WorkspaceModel ws;
    /** The desktop model. */
    private DesktopModel dt;
    /** A parent window. */
    private JFrame parent;
    /** Dialogs. */
    private PackagePropertiesDialog packagePropertiesDialog;
    private VersionPropertiesDialog versionPropertiesDialog;
    private ScriptPropertiesDialog scriptPropertiesDialog;
    private ValidationExceptionDialog validationExceptionDialog;
    /** The progress dialog. */
    private ProgressDialog progress;
    public static boolean abort = false;
    public static boolean z = false;
    
    /** String literals. */
    private static final String[] STRINGS;
    
    static
    {
       // encoded literals, decoded once when the class is loaded
       String[] encoded = {
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", "", "", "",
          "", "", "", "", "", "", "", ""
       };
       String[] tempStrings = new String[encoded.length];
       for (int i = 0; i < encoded.length; i++)
       {
          tempStrings[i] = decode(encoded[i]);
       }
       STRINGS = tempStrings;
    }
    
    
    /** XORs each character with a repeating five-value key. */
    private static String decode(String encoded)
    {
       char[] chars = encoded.toCharArray();
       for (int i = 0; i < chars.length; i++)
       {
          int key;
          switch (i % 5)
          {
             case 0:
                key = 12;
                break;
             case 1:
                key = 28;
                break;
             case 2:
                key = 110;
                break;
             case 3:
                key = 77;
                break;
             default:
                key = 97;
                break;
          }
          chars[i] = (char)(chars[i] ^ key);
       }
       return new String(chars).intern();
    }
    
    
    
    /** Tree listener. */
    private class TreeListener
       implements TreeModelListener
    {
       /** {@inheritDoc} */
       @Override
       public void treeNodesChanged(TreeModelEvent e)
       {
          save();
       }


       /** {@inheritDoc} */
       @Override
       public void treeNodesInserted(TreeModelEvent e)
       {
          save();
       }


       /** {@inheritDoc} */
       @Override
       public void treeNodesRemoved(TreeModelEvent e)
       {
          save();
       }


       /** {@inheritDoc} */
       @Override
       public void treeStructureChanged(TreeModelEvent e)
       {
          save();
       }


       /** Saves the workspace to file. */
       private void save()
       {
          try
          {
             ws.save(Settings.getWorkspaceFile(), Settings.getWorkspaceEncoding());
          }
          catch(IOException ioe)
          {
             ErrorHandler.nonfatalInform(parent, ioe);
          }
       }
    }
    
    
    
    /** Merges the given packages into the workspace.
     * 
     * @param root The package model.
     */
    public void merge(WSRoot root)
    {
       Validator.nonnull(root);
       
       
       
       // Assume list of organizations in new model
       List<WSOrganization> newOrgs = new ArrayList();
       Enumeration organizations = root.children();
       while (organizations.hasMoreElements() && !abort)
       {
          newOrgs.add((WSOrganization)organizations.nextElement());
       }
       
       
       // For each organization in new list
       for (WSOrganization newOrg : newOrgs)
       {
          // If does not yet exist
          if (!ws.hasOrganization(newOrg.getName()))
          {
             // Graft
             ws.graft(ws.getRoot().getChildCount(), newOrg, DuplicatePolicy.error);
          }
          
          // Else add its packages
          else
          {
             // Assume list of packages in new organization
             List<WSScriptPackage> newOrgPkgs = new ArrayList();
             Enumeration packages = newOrg.children();
             while (packages.hasMoreElements() && !abort)
             {
                newOrgPkgs.add((WSScriptPackage)packages.nextElement());
             }
             
             
             // For each package in new organization
             for (int i=0; i<newOrgPkgs.size() && !abort; i++)
             {
                WSScriptPackage newPkg = newOrgPkgs.get(i);
                   
                // If doesn't exist
                if (!ws.hasScriptPackage(newOrg.getName(), newPkg.getName()))
                {
                   // Graft
                   int pos = ws.getOrganization(newOrg.getName()).getChildCount();
                   ws.graft(ws.getOrganization(newOrg.getName()), pos, newPkg, DuplicatePolicy.error);
                }
                
                // Else it already exists
                else
                {
                   WSScriptPackage existingPkg = ws.getScriptPackage(newOrg, newPkg.getName());
                   
                   // But if really just a paste (name and description are the same
                   // and types are the same): tell user, and just paste into
                   // same dir w/ a different name
                   if(existingPkg.getType().equals(newPkg.getType()) &&
                         existingPkg.getDescription().equalsIgnoreCase(newPkg.getDescription()))
                   {
                      JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(STRINGS[7], newPkg.getName()));
                      int pos = ws.getOrganization(newOrg.getName()).getChildCount();
                      ws.graft(ws.getOrganization(newOrg.getName()), pos, newPkg, DuplicatePolicy.rename);
                                
                      if(abort)
                      {
                         JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(STRINGS[8], newPkg.getName()));
                         int parentPos = ws.getOrganization(newOrg.getName()).getChildCount();
                         ws.graft(newOrg, parentPos, newPkg, DuplicatePolicy.rename);
                       }
                   }
                   // Otherwise tell the user and graft under a new name
                   else
                   {
                      JOptionPane.showMessageDialog(parent, StandardMessages.newInstance(STRINGS[8], newPkg.getName()));
                      int parentPos = ws.getOrganization(newOrg.getName()).getChildCount();
                      ws.graft(newOrg, parentPos, newPkg, DuplicatePolicy.rename);
                   }
                }
             }
          }
       }
    }
    
    
    
    /** Merges the versions of one package into another.
     * 
     * @param source The package whose versions are taken.
     * @param target The package that receives the versions.
     */
    private void merge(WSScriptPackage source, WSScriptPackage target)
    {
       // Assume list of versions in source package
       List<WSPackageVersion> newPkgs = new ArrayList();
       Enumeration packages = source.children();
       while (packages.hasMoreElements() && !abort)
       {
          newPkgs.add((WSPackageVersion)packages.nextElement());
       }
       
       // For each version in new list
       for(int x = 0; x < newPkgs.size() && !abort; x++)
       {
          WSPackageVersion newPkg = newPkgs.get(x);
                
          ws.graft(target, target.getChildCount(), newPkg, DuplicatePolicy.ignore);
       }       
    }
    
    
    /** Constructor.
     * 
     * @param ws The workspace model.
     * @param dt The desktop model.
     * @param parent A parent window.
     */
    public WorkspaceController(WorkspaceModel ws, DesktopModel dt, JFrame parent)
    {
       Validator.nonnull(ws);
       Validator.nonnull(dt);
       Validator.nonnull(parent);
       
       this.ws = ws;
       this.dt = dt;
       this.parent = parent;
       
       ws.getTreeModel().addTreeModelListener(new TreeListener());
    }
    
    
    /** Selects the given item.
     * 
     * @param item The item.
     */
    public void select(WSItem item)
    {
       ws.select(item);
    }
    
    
    /** Unselects.
     */
    public void clearSelection()
    {
       ws.clearSelection();
    }
    
    
    /** Saves all of a package's scripts.
     */
    public void saveScripts()
    {
       // tempts
       boolean hasMore = !abort;
       
       
       // get the selection
       WSItem selection = ws.getSelection();
       try
       {
          // for each script
          Enumeration scripts = ws.getScripts(selection);
          hasMore = scripts.hasMoreElements();
          while (hasMore)
          {
             WSScript script = (WSScript)scripts.nextElement();
             
             // if open, and changed, save
             if (dt.contains(script))
             {
                DesktopFile file = dt.find(script);
                if (file.isOutdated())
                {
                   dt.save(file);
                }
             }
             
             
             // loop control
             hasMore = scripts.hasMoreElements() && !abort;
          }
       }
       catch(Exception ex)
       {
          ErrorHandler.nonfatalInform(parent, ex);
       }
    }
    
    
    
    /** Validates the selected item. */
    public void validate()
    {
       try
       {
          
          WSItem selection = ws.getSelection();
          
          if(dt.containsOutdated(ws.getScripts(selection)))
          {
             throw StandardExceptions.newInstance(IllegalStateException.class, STRINGS[22]);
          }
          
          // create and display progress dialog
          progress = new ProgressDialog(StandardMessages.newInstance(STRINGS[23]), parent, new ValidateThread(selection));
          progress.setVisible(true);
       }
       catch (Exception ex)
       {
          ErrorHandler.nonfatalInform(parent, ex);
       }
    }
    
    
    /** Prompts the user to create a new item. */
    public void newItem()
    {
        try
        {
           // get the selection
           WSItem selection = ws.getSelection();
           
           // if organization, make package
           if (selection instanceof WSOrganization)
           {
              newScriptPackage((WSOrganization)selection, selection.getChildCount());
           }
           
           // if package, make version
           else if (selection instanceof WSScriptPackage)
           {
              newPackageVersion((WSScriptPackage)selection, selection.getChildCount());
           }
           
           // if script type, make script
           else if (selection instanceof WSScriptType)
           {
              newScript((WSScriptType)selection, selection.getChildCount());
           }
           
           // if script, nothing to create
           else if (selection instanceof WSScript)
           {
           }
           
           else
           {
              throw StandardExceptions.newInstance(IllegalStateException.class, STRINGS[6], selection.getClass().toString());
           }
        }
         
        catch (Exception ex)
        {
           ErrorHandler.nonfatalInform(parent, ex);
        }
    }
    
    
    /** Asks the user if they really want to delete, and if
     * they answer yes, does it.
     * 
     * @return Whether they replied yes.
     */
    public boolean delete()
    {
       return delete(ws.getSelection());
    }

    /** Asks the user if they really want to delete, and if
     * they answer yes, does it.
     * 
     * @param item The item to delete.
     * @return Whether they replied yes.
     */
    public boolean delete(WSItem item)
    {
       try
       {
          // ask the user if they really want to delete
          String yes = Localization.getLabel(STRINGS[9]);
          String no = Localization.getLabel(STRINGS[12]);
          int confirm = JOptionPane.showOptionDialog(parent, 
             StandardMessages.newInstance(STRINGS[11]),
             StandardMessages.newInstance(STRINGS[10]),
             JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
             null, new Object[] {yes, no}, no);
          
          
          // if yes
          switch (confirm)
          {
             case 0:
             // remove any of its scripts from the desktop
             Enumeration scripts = ws.getScripts(item);
             while (scripts.hasMoreElements() && !abort)
             {
                WSScript script = (WSScript)scripts.nextElement();
                
                if (dt.contains(script))
                {
                   dt.remove(dt.find(script));
                }
             }

             // root and script types only lose their children; other items are removed
             if (item instanceof WSRoot || item instanceof WSScriptType)
             {
                ws.deleteChildren(item);
             }
             else
             {
                ws.delete(item);
             }
             return true;


             // if no
             case 1:
             default:
             return false;
          }
       }
       
       
       catch (Exception ex)
       {
          ErrorHandler.nonfatalInform(parent, ex);
          return false;
       }
    }
    
    
    /** Prompts the user to edit the properties of the selected item. */
    public void properties()
    {
       try
       {
          // get the selection
          WSItem selection = ws.getSelection();
          
          // if package, edit package
          if (selection instanceof WSScriptPackage)
          {
             showProperties((WSScriptPackage)selection);
          }
               
          // if version, edit version
          else if (selection  instanceof WSPackageVersion)
          {
             showProperties((WSPackageVersion)selection);
          }
               
          // if script, edit script
          else if (selection instanceof WSScript)
          {
             showProperties((WSScript)selection);
          }
               
          else
          {
             throw StandardExceptions.newInstance(IllegalStateException.class, STRINGS[4], selection.getClass().toString());
          }
       }
       
       
       catch (Exception ex)
       {
          ErrorHandler.nonfatalInform(parent, ex);
       }
    }
    
    
    
    /** Imports a workspace file chosen by the user. */
    public void importWorkspace(DatabaseController database)
    {
       // Display a file-selection dialog
       FileDialog fileNameDialog = new FileDialog(parent,
          Localization.getLabel(STRINGS[19]), FileDialog.LOAD);
       fileNameDialog.setVisible(true);



       // If the user made a selection
       if (fileNameDialog.getFile() != null)
       {
          // Get the file selected
          File impFile = new File(fileNameDialog.getDirectory(), fileNameDialog.getFile());






          // Try to merge the imported workspace
          try
          {
             // Get an imported workspace model
             WorkspaceModel importWS = new WorkspaceModel(impFile, FileType.export);
             // If they cancelled...
             if (!mergeImport(importWS, database))
             {
                throw StandardExceptions.newInstance(IllegalStateException.class, STRINGS[21]);
             }
             
             
             
             String result = StandardMessages.newInstance(STRINGS[20],
                impFile.getAbsolutePath());
             JOptionPane.showMessageDialog(parent, result);
       }

          catch (Exception ioe)
          {
             ErrorHandler.nonfatalInform(parent, ioe);
          }
       }
    }
    
    
    
    /** Exports the workspace. */
    public void exportWorkspace()
    {
       // Display a file-selection dialog
       FileDialog fileNameDialog = new FileDialog(parent,
          Localization.getLabel(STRINGS[26]), FileDialog.SAVE);
       fileNameDialog.setVisible(true);
       
       // If the user made a selection
       if (fileNameDialog.getFile() != null)
       {
          // Get the file selected
          File file = new File(fileNameDialog.getDirectory(),
             fileNameDialog.getFile());

          // Try to export the workspace
          try
          {
             ws.export(file, Settings.getExportEncoding());

             String message = StandardMessages.newInstance(STRINGS[27], file.getAbsolutePath());
             JOptionPane.showMessageDialog(parent, message);
          }
          catch (Exception ioe)
          {
             ErrorHandler.nonfatalInform(parent, ioe);
          }
       }
    }
    
    
    public void cleanup()
    {
       try
       {
          ws.cleanup();
       }
       catch (IOException ioe)
       {
          ErrorHandler.nonfatalInform(parent, ioe);
       }
    }


    
    
    
    /** Prompts the user to create a new package. */
    private WSScriptPackage newScriptPackage(WSOrganization parent, int index)
    {
       WSScriptPackage pkg = ws.createScriptPackage(parent, index, 
          Localization.getLabel(STRINGS[2]),
          ScriptPackageType.valueOf(Localization.getLabel(STRINGS[1]).toUpperCase()),
          Localization.getLabel(STRINGS[3]), DuplicatePolicy.rename);
       PropertiesDialog.Response response = showProperties(pkg);
       if (response == PropertiesDialog.Response.cancel)
       {
          ws.removeFromParent(pkg);
          return null;
       }
       else return pkg;
    }

    
    /** Prompts the user to create a new package version. */
    private WSPackageVersion newPackageVersion(WSScriptPackage parent, int index)
    {
       WSPackageVersion ver = ws.createPackageVersion(parent, index, 0L, 
          Localization.getLabel(STRINGS[14]),
          VersionStatusEnum.getStatus(Localization.getLabel(STRINGS[13])),
          Localization.getLabel(STRINGS[15]), DuplicatePolicy.rename);
       PropertiesDialog.Response response = showProperties(ver);
       if (response == PropertiesDialog.Response.cancel)
       {
          ws.removeFromParent(ver);
          return null;
       }
       else return ver;
    }

    
    /** Prompts the user to create a new script. */
    private WSScript newScript(WSScriptType parent, int index)
       throws IOException
    {
       WSScript script = ws.createScript(parent, index,
          Localization.getLabel(STRINGS[24]), 
          Localization.getLabel(STRINGS[25]),
          null, Settings.getWorkspaceEncoding(), DuplicatePolicy.rename);    
       
       
      PropertiesDialog.Response response = showProperties(script);
       if (response == PropertiesDialog.Response.cancel)
       {
          ws.removeFromParent(script);
          return null;
       }
       else return script;
    }

    
    
    /** Edits a package's properties. 
    * 
    * @param scriptPkg The package.
    * @return The user's response. */
   private PropertiesDialog.Response showProperties(WSScriptPackage scriptPkg)
   {
      if (packagePropertiesDialog == null)
      {
         packagePropertiesDialog = new PackagePropertiesDialog(parent);
      }
      
      packagePropertiesDialog.setPackage(scriptPkg, ws);
      
      return showProperties(packagePropertiesDialog);
   }
   
   
   /** Edits a version's properties. 
    * 
    * @param scriptVer The version.
    * @return The user's response. */
   private PropertiesDialog.Response showProperties(WSPackageVersion scriptVer)
   {
      if (versionPropertiesDialog == null)
      {
         versionPropertiesDialog = new VersionPropertiesDialog(parent);
      }
      
      versionPropertiesDialog.setVersion(scriptVer, ws);
      
      return showProperties(versionPropertiesDialog);
   }
   
   
   /** Edits a script's properties. 
    * 
    * @param script The script.
    * @return The user's response. */
   private PropertiesDialog.Response showProperties(WSScript script)
   {
      if (scriptPropertiesDialog == null)
      {
         scriptPropertiesDialog = new ScriptPropertiesDialog(parent);
      }
      
      scriptPropertiesDialog.setScript(script, ws);
      
      return showProperties(scriptPropertiesDialog);
   }
   
   
   
    /** Shows the given properties dialog. 
     * 
     * @param dialog The dialog.
     * @return The user's response. */
   private PropertiesDialog.Response showProperties(PropertiesDialog dialog)
   {     
   
      // update size and location, then show
      DialogUtilities.updateSize(dialog);
      
      dialog.setVisible(true);
      
      return dialog.getResponse();
   }
    
    
   
    /** Called by ValidateThread.
     * Validates all not yet validated scripts of the given item. 
     * */
    private void validate(WSItem selection)
    {
       // set progress note
       progress.setNote(StandardMessages.newInstance(STRINGS[0]));
       
       
       // get script validator
       ScriptVerifyService validator = ScriptFactoryImpl.getVerifyServiceInstance();
       
       
       // for each script in package, until canceled
       List scripts = Collections.list(ws.getScripts(selection));
       for (int i = 0; i < scripts.size() && !progress.isCanceled() && !abort; i++)
       {
          WSScript script = (WSScript)scripts.get(i);
          
          
          // if not already validated
          if (!ws.isValidated(script))
          {
             validate(script, validator);
          }
       }
       
       
       // hide progress note
       progress.setVisible(false);
    }
    
    
    /** Called by the other version of validate, and is 
     * responsible for validating a single script. */
    private void validate(final WSScript script, ScriptVerifyService validator)
    {
       try
       {
          // update note
          progress.setNote(StandardMessages.newInstance(STRINGS[5], script.getName()));
          
          
          
          // verify
          String code = FileUtilities.read(script.getCodePath(), script.getEncoding());
          validator.verify(code);
          validateExtendedScriptFunctions(code, script);
          
          SwingUtilities.invokeLater(new Runnable()
          {
             @Override
             public void run()
             {
                ws.update(script, script.getName(),
                   script.getNotes(), new Date(),
                   DuplicatePolicy.error);
             }
          });
       }
       
       catch (Exception e)
       {
          if (validationExceptionDialog == null)
          {
             validationExceptionDialog = new ValidationExceptionDialog(parent);
          }
          validationExceptionDialog.setScript(script);
          validationExceptionDialog.setException(e);
          
          DialogUtilities.updateSize(validationExceptionDialog);
          
          validationExceptionDialog.setVisible(true);
          
          if (validationExceptionDialog.getResponse() == ValidationExceptionDialog.Response.no)
          {
             progress.cancel();
          }
       }
   }
   
    
    
    /** Confirms that the functions called in the given InvoqScript
     * file are either built-in ones (starting with '$' or '@') or
     * scripts of the same package version. 
     * 
     * ONLY CALL AFTER ENSURING SCRIPT IS VALID! */
    private void validateExtendedScriptFunctions(String script, WSScript scriptItem)
    {
       // temps
       String functionToken = STRINGS[18];
       
       
       ArrayList lines = new ScriptUtility().scriptStringToArray(script);
       
       for (int i = 0; i < lines.size() && !abort; i++)
       {
          String line = (String)lines.get(i);
       
          // if the line starts with the function token
          if (line.trim().toLowerCase().startsWith(STRINGS[18]))
          {
             // get the function name
             String token = line.trim().substring(functionToken.length()).trim();
             String functionName = token.split(STRINGS[17])[0];
             
             
             // validate
             if (functionName.charAt(0) != '$' && functionName.charAt(0) != '@')
             {
                if (!isScriptPackageScript(functionName, (WSPackageVersion)scriptItem.getParent().getParent()))
                {
                   // throw
                   throw StandardExceptions.newInstance(
                      IllegalStateException.class, STRINGS[16], 
                      i+1, line, functionName);
                }
             }
          }
       }
    }
    
    
    private boolean isScriptPackageScript(String script, WSPackageVersion pkg)
    {
       // temps
       boolean found = false;
       
       
       // for each type
       for (int i = 0; i < pkg.getChildCount(); i++)
       {
          WSScriptType type = (WSScriptType)pkg.getChildAt(i);
          
          
          // for each script
          for (int ii = 0; ii < type.getChildCount(); ii++)
          {
             ScriptNode scriptNode = (ScriptNode)type.getChildAt(ii);
             
             
             // if equal (ignoring case), then found = true
             if (scriptNode.getName().equalsIgnoreCase(script))
             {
                found = true;
             }
          }
       }
       
       
       return found;
    }
    
    
    
    /** Asks the user where to merge the imported script
    * packages. 
    * Returns whether importing was successful. */
    private boolean mergeImport(WorkspaceModel importWorkspace, DatabaseController database)
    {
       // temps
       boolean excel = false;
       Map orgMap = database.getOrganizationMap();
       if (orgMap == null)
       {
          return false;
       }
       
       
       
       // For each root element...
       Enumeration rootChildren = importWorkspace.getRoot().children();
       while (rootChildren.hasMoreElements() && !abort)
       {
          WSItem item = (WSItem)rootChildren.nextElement();
          
          
          // if script package
          if (item instanceof WSScriptPackage)
          {
             // ask the user for the organization
             String orgName = showOrganizationDialog(orgMap);
             if(orgName == null || !orgMap.containsKey(orgName))
             {
                return false;
             }
             Organization org = (Organization) orgMap.get(orgName);
             // Orphan it and add to a wspmodel
             WorkspaceModel newModel = new WorkspaceModel();
          
          
             newModel.createOrganization(0, org.getId(), org.getName(), DuplicatePolicy.error);
                
             newModel.graft(newModel.getOrganization(orgName), 0, (WSScriptPackage)item, DuplicatePolicy.error);
             
             // import that one package
             merge(newModel.getRoot());
             
          }
          
          // if organization
          else if (item instanceof WSOrganization)
          {
             excel = true;
             WSOrganization importOrg = (WSOrganization) item;
                
                
             // if no org exists
             if(!orgMap.containsKey(importOrg.getName()))
             {
                // ask the user for an org
                String orgName = showOrganizationDialog(orgMap);

                if(orgName == null || !orgMap.containsKey(orgName))
                {
                    return false;
                }

                Organization newOrg = (Organization) orgMap.get(orgName);
                importOrg.setId(newOrg.getId());
                importOrg.setName(newOrg.getName());
             }
             
          }
       }
       
       if(excel)
       {
            merge(importWorkspace.getRoot());
       }

       // Importing was not canceled
       return true;
    }
    
    
    
    /** Asks the user to which organization they want to merge 
    * a given set of script packages. Returns the selected name. */
    private String showOrganizationDialog(Map<String, Organization> organizations)
    {
       OrganizationDialog dialog = new OrganizationDialog(parent);
       dialog.setOrganizations(organizations.keySet(), ws);

       DialogUtilities.updateSize(dialog);

       dialog.setVisible(true);
       return dialog.getSelection();
    }
    
    
    
    /** Runs the validation of an item in the background. */
    private class ValidateThread 
    implements Runnable
    {
       /** The item to validate. */
       private WSItem item;
       
       
       /** Constructor. */
       public ValidateThread(WSItem item)
       {
          this.item = item;
       }
       
       
       /** {@inheritDoc} */
       @Override
       public void run()
       {
          try
          {
             validate(item);
          }
          catch (Exception e)
          {
             ErrorHandler.nonfatalInform(parent, e);
             progress.setVisible(false);
          }
       }
    }
    
  
    
    
    
}
