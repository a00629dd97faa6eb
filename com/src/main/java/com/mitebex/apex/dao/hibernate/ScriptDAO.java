package com.mitebex.apex.dao.hibernate;

import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;
import com.mitebex.foundation.interpreter.invoqscript.processor.ScriptVariable;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * This implementation of the script compiler persistance layer interface stores
 * state in a SQL database via the hibernate ORM layer.
 * 
 */
public class ScriptDAO  extends HibernateDaoSupport {
    /*
     * Constants for identifying the object/variable classes for querying.
     */
    protected static String SCRIPT_VAR_CLASS = ScriptVariable.class.getName();
    protected static String SCRIPT_OBJ_CLASS = ScriptObjectProxy.class.getName();
    /**
     * Query parameter names for script object lookup.
     */
    private static final String[] PARAM_NAMES = new String[] {decode(toChars("")), decode(toChars(""))};
    /**
     * Query text for a lookup on script object by id
     */
    protected static String HSQL_GET_OBJECT_BY_NAME = new StringBuilder().append(
        decode(toChars(""))).append(
            SCRIPT_OBJ_CLASS).append(decode(toChars("")))
                    .toString();

    /**
     * Gets the list of script objects stored for one script object id.
     *
     * @param id
     *            script object id.
     * @return list of matching script objects.
     */
    protected List queryScriptObject(final ScriptObjectId id) {
        Query q = getSession().createQuery(HSQL_GET_OBJECT_BY_NAME);
        q.setString(PARAM_NAMES[1], id.getObjectKey());
        q.setString(PARAM_NAMES[0], id.getName());
        return q.list();
    }

    /**
     * First decoding step for stored texts: single-character texts get an
     * extra xor on their only character.
     */
    private static char[] toChars(final String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    /**
     * Second decoding step for stored texts: xor with a rotating
     * five-value key.
     */
    private static String decode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
