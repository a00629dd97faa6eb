/*
 * Builds the parameter list for a Voxeo provider by copying the inherited HTTP parameters into
 * CustomNameValuePair objects and marking those whose lower-cased name is a key in the static
 * SYSTEM_PARAMETERS map. That map is filled once at class load from strings run through
 * scrambleChars and then unscrambleString.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.engines.providers.parameter.CustomNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.NameValuePair;

public class VoxeoServiceProvider extends HttpClientDefaultServiceProvider
{
    private static final long serialVersionUID = -3565091916097814337L;

    /**
     * Keys are matched against lower-cased parameter names, so a key holding any upper-case letter
     * can never match.
     */
    private static Map<String, String> SYSTEM_PARAMETERS = new HashMap<String, String>();

    static
    {
        SYSTEM_PARAMETERS.put(unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")));
        SYSTEM_PARAMETERS.put(unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")));
    }

    /* constructors */
    public VoxeoServiceProvider()
    {
        super();
        // Set after super() so this category replaces whatever the parent constructor set.
        setProtocolCategory(MessageProtocol.VOXEO);
    }

    /** Gets the parameters from this service provider, but includes any system forced flags.
    *
    * @return a list containing all the parameters for this service provider, copied to a new list, with system parameters specially flagged.
    */
    public List<CustomNameValuePair> getParametersAndSystemFlags()
    {
        List<CustomNameValuePair> nameValuePairList = new ArrayList<CustomNameValuePair>();
        List parameters = super.getParameters();
        // With no inherited parameters, the result holds only the system entries, each flagged
        // true, in HashMap iteration order.
        if(parameters == null || parameters.isEmpty())
        {
            if(parameters == null)
                parameters = new ArrayList();
            for(Map.Entry<String, String> entry : SYSTEM_PARAMETERS.entrySet())
                nameValuePairList.add(new CustomNameValuePair(entry.getKey(), entry.getValue(), true));
            return nameValuePairList;
        }
        // only the first occurrence of each system parameter is flagged
        Set<String> seenSystemNames = new HashSet<String>();
        for(NameValuePair nameValuePair : (List<NameValuePair>) parameters)
        {
            // A name matches regardless of its case; a later repeat of the same name, in any case,
            // falls to the unflagged branch.
            if(SYSTEM_PARAMETERS.containsKey(nameValuePair.getName().toLowerCase()) && !seenSystemNames.contains(nameValuePair.getName().toLowerCase()))
            {
                // The original name and its case are kept in the copy; only the lookup uses lower
                // case.
                nameValuePairList.add(new CustomNameValuePair(nameValuePair.getName(), nameValuePair.getValue(), true));
                seenSystemNames.add(nameValuePair.getName().toLowerCase());
            } else
            {
                nameValuePairList.add(new CustomNameValuePair(nameValuePair.getName(), nameValuePair.getValue()));
            }
        }
        return nameValuePairList;
    }

    private String tokenId;

    public String getTokenId()
    {
        return tokenId;
    }

    public void setTokenId(String tokenid)
    {
        tokenId = tokenid;
    }

    /** First step of decoding an obfuscated string constant. */
    private static char[] scrambleChars(String s)
    {
        char[] ac = s.toCharArray();
        // Only a one-character input is changed here, by XOR with 0x51; longer and empty inputs
        // pass through unchanged.
        if(ac.length < 2)
        {
            if(ac.length != 0)
                ac[0] = (char)(ac[0] ^ 0x51);
        }
        return ac;
    }

    /** Second step of decoding an obfuscated string constant. */
    private static String unscrambleString(char[] ac)
    {
        // The XOR key cycles with i % 5: 34, 1, 35, 111, 81, so index 7 uses 35.
        for(int i = 0; i < ac.length; i++)
            ac[i] = (char)(ac[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 81 : 111 : 35 : 1 : 34));
        // Interning returns the shared canonical String for equal contents.
        return (new String(ac)).intern();
    }

}
