/*
 * Converts VoiceXML object trees to XML and back through one shared XStream instance, configured
 * once in the static block, and builds or reads the nested form and menu structure of that tree.
 * Phrases are added as a new form holding one block holding one prompt, and read back by walking
 * forms, blocks, prompts and phrases in order. Menu phrases and DTMF-keyed choices come from the
 * separate menus list. Null arguments are tolerated and give empty lists, an unchanged input or a
 * new object rather than a NullPointerException.
 */
package com.quabelor.reb.helper;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.quabelor.reb.helper.xstream.voice.FormBlock;
import com.quabelor.reb.helper.xstream.voice.MenuChoice;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceForm;
import com.quabelor.reb.helper.xstream.voice.VoiceMenu;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.helper.xstream.voice.converters.SayAsConverter;
import com.quabelor.reb.helper.xstream.voice.converters.VoicePromptConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceXMLUtil {

	/**
	 * Shared by every conversion and not reconfigured after the static block.
	 */
	private static final XStream xstream;

	static {
		// The StAX driver maps element names through this QNameMap when reading and writing.
		QNameMap qmap = new QNameMap();
		qmap.setDefaultNamespace("");
		StaxDriver staxDriver = new StaxDriver(qmap);
		
		xstream = new XStream(staxDriver);
		
		// Permissions start by denying every type, then allow null, primitives, String, collection
		// and map hierarchies and the voice model package, so fromXML rejects any other class
		// named in the input.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypesByWildcard(new String[] { "com.quabelor.reb.helper.xstream.voice.**" });
		
		// Registered converters take precedence over the default reflection converter for the
		// types they accept.
		xstream.registerConverter(new SayAsConverter());
		xstream.registerConverter(new VoicePromptConverter());
		
		// Each model class gets an element alias, so the XML uses these names instead of fully
		// qualified class names.
		xstream.alias("", FormBlock.class);
		xstream.alias("", MenuChoice.class);
		xstream.alias("", SayAs.class);
		xstream.alias("", VoiceForm.class);
		xstream.alias("", VoiceMenu.class);
		xstream.alias("", VoicePrompt.class);
		xstream.alias("", VoiceXML.class);
		
		xstream.useAttributeFor("", String.class);
		xstream.useAttributeFor("", String.class);
		xstream.useAttributeFor("", String.class);
		xstream.useAttributeFor("", String.class);
		
		xstream.aliasAttribute("", "");
		
		// Implicit collections put list items directly inside their parent element with no
		// wrapping element; VoiceXML has two, one for forms and one for menus.
		xstream.addImplicitCollection(FormBlock.class, "", VoicePrompt.class);
		xstream.addImplicitCollection(VoiceForm.class, "", FormBlock.class);
		xstream.addImplicitCollection(VoiceMenu.class, "", MenuChoice.class);
		xstream.addImplicitCollection(VoicePrompt.class, "", SayAs.class);
		xstream.addImplicitCollection(VoiceXML.class, "", VoiceForm.class);
		xstream.addImplicitCollection(VoiceXML.class, "", VoiceMenu.class);
	}	

	private VoiceXMLUtil() { }
	
	/**
	 * Null input skips serialization and returns the initial voiceXMLString value.
	 */
	public static String convertToVoiceXMLString(VoiceXML vxml) {
	    String voiceXMLString = "";
	    if (vxml != null) {
	    	// create the xml string from the specified vxml object  
	    	voiceXMLString = xstream.toXML(vxml);
	    }
	    return voiceXMLString;	    
	}
	
	/**
	 * Null input gives a freshly constructed VoiceXML instead of null; malformed XML or a
	 * disallowed type makes fromXML throw.
	 */
	public static VoiceXML convertToVoiceXMLObject(String vxmlString) {
		VoiceXML vxml;
	    if (vxmlString != null) {
	    	// create the VoiceXML object from the specified xml string  
	    	vxml = (VoiceXML)xstream.fromXML(vxmlString);
	    } else {
	    	vxml = new VoiceXML();
	    }
	    return vxml;	    
	}
	
	/**
	 * Each call appends a new form with one block and one prompt, even when every phrase is
	 * filtered out, so repeated calls add separate forms; null phrases and phrases whose isEmpty
	 * is true are skipped.
	 */
	public static VoiceXML addVoicePhrases(VoiceXML voiceXML, List<SayAs> phrases) {
		if (voiceXML != null && phrases != null) {
			VoiceForm block = new VoiceForm();
			FormBlock section = new FormBlock();
			block.addFormBlock(section);
			voiceXML.addVoiceForm(block);
			
			VoicePrompt prompt = new VoicePrompt();
			section.addVoicePrompt(prompt);
			
			for(SayAs phrase : phrases) {
				if (phrase != null && !phrase.isEmpty()) {
					prompt.addPhrase(phrase);
				}
			}
		}

		return voiceXML;
	}
	
	/**
	 * Only the forms list is null-checked, so the nested block, prompt and phrase lists must be
	 * non-null or the loop throws NullPointerException.
	 */
	public static List<SayAs> getVoicePhrases(VoiceXML voiceXML) {
		List<SayAs> phrases = new ArrayList<SayAs>();

		if (voiceXML != null && voiceXML.getForms() != null) {
			for (VoiceForm block : voiceXML.getForms()) {
				for (FormBlock section : block.getBlocks()) {
					for (VoicePrompt prompt : section.getPrompts()) {
						for (SayAs phrase : prompt.getPhrases()) {
							if (phrase != null && !phrase.isEmpty()) {
								phrases.add(phrase);
							}
						}
					}
				}
			}
		}
		
		return phrases;
	}
	
	/**
	 * Reads only each menu's single prompt, skipping menus without one.
	 */
	public static List<SayAs> getAllMenusVoicePhrases(VoiceXML voiceXML) {
		List<SayAs> phrases = new ArrayList<SayAs>();
		if (voiceXML != null && voiceXML.getMenus() != null) {
			for (VoiceMenu menu : voiceXML.getMenus()) {
				VoicePrompt prompt = menu.getPrompt();
				if (prompt != null) {
					for (SayAs phrase : prompt.getPhrases()) {
						if (phrase != null && !phrase.isEmpty()) {
							phrases.add(phrase);
						}
					}
				}
			}
		}
		
		return phrases;
	}	

	/**
	 * Choices are keyed by DTMF value, so when two menus share a key the later one wins, e.g.
	 * choices with DTMF 1 in menus A and then B leave only B's.
	 */
	public static Map<String, MenuChoice> getMenuChoices(VoiceXML voiceXML) {
		Map<String, MenuChoice> choices = new HashMap<String, MenuChoice>();

		if (voiceXML != null && voiceXML.getMenus() != null) {
			for (VoiceMenu menu : voiceXML.getMenus()) {
				for (MenuChoice choice : menu.getChoices()) {
					if (choice != null && !choice.isEmpty()) {												
						choices.put(choice.getDtmf(), choice);
					}
				}
			}
		}
		
		return choices;
	}
}
