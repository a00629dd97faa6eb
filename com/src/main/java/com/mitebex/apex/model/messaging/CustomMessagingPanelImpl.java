package com.mitebex.apex.model.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.utility.StringUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Persisted custom messaging panel.
 */
public class CustomMessagingPanelImpl extends AlarmPointModelObject implements
        CustomMessagingPanel {

	private static final long serialVersionUID = 3411273940456950730L;

	// Encoded texts used as labels and messages
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	private static final Logger logger = Logger.getLogger(CustomMessagingPanelImpl.class);

    //Name of the panel
    private String name;
    //Description of the panel and use case
    private String description;
    private URI URI;
    //Organization which owns this messaging panel
    private Organization organization;
    //Event corresponding to this panel
    private EventDomain eventDomain;
    //Collection of assigned administration groups
    private Collection<AdministrativeGroup> roles;
	// Ranking Number for displaying
	private int rankingNumber;
    // Active flag of the status of custom msg panel. (i.e ACTIVE(true)/INACTIVE(false))
  	private boolean active;
  	

    /**
     * Indicates if the object has been persisted yet.
     * @return True, if the object has never been saved, false otherwise.
     */
    @Override
    public boolean isNew()
    {
        return getId() == 0;
    }

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		checkLength(STRINGS[5], name, null, 100);
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
        checkLength(STRINGS[4], description, null, 255);
		this.description = description;
	}

	@Override
	public EventDomain getEventDomain() {
		return this.eventDomain;
	}

	@Override
	public void setEventDomain(final EventDomain eventDomain) {
		this.eventDomain = eventDomain;
	}

	@Override
	public Collection<AdministrativeGroup> getRoles() {
		if (this.roles == null) {
			this.setRoles(new HashSet<AdministrativeGroup>());
		}
		return this.roles;
	}
	
	@Override
	public Collection<AdministrativeGroup> removeRoles(
			final Collection<String> ids) {
			for (final Iterator<AdministrativeGroup> iter = this.getRoles().iterator(); iter.hasNext();) {
				final AdministrativeGroup g = iter.next();
				if (ids.contains(Long.toString(g.getId())))
					iter.remove();
			}
			return this.getRoles();
	}

	@Override
	public void selectRoles(final Collection<AdministrativeGroup> allRoles,
				final Collection<String> ids) {
	
			for (final AdministrativeGroup group : allRoles) {
				if (ids.contains(Long.toString(group.getId()))) {
					this.getRoles().add(group);
				}
			}
	}
	
	@Override
	public void setRoles(Collection<AdministrativeGroup> roles) {
		this.roles = roles;
	}
	
	  @Override
	  public void addRole(AdministrativeGroup role)
	    {
	        // Check for a null role.
	        if (role != null)
	        {
	            getRoles().add(role);
	        }
	    }
	  
	  @Override
	  public void removeRole(AdministrativeGroup role)
	    {
	        // Check for a null role.
	        if (role != null)
	        {
	            getRoles().remove(role);
	        }
	    }
	  
	  @Override
	  public void removeRole(long roleId){
	  	for(Iterator<AdministrativeGroup> iter = this.getRoles().iterator(); iter.hasNext();){
	  		AdministrativeGroup grp = iter.next();
	  		if(grp.getId() == roleId){
	  			iter.remove();
	  		}
	  	}
	  	
	  }

	@Override
	public URI getURI() {
		return URI;
	}
	
	@Override
	public String getURIPath(){
		return getURI() == null ? "" : getURI().toString();
	}

	@Override
	public String getFormattedURIPath() {
	    String path = getURIPath();

	    if (StringUtility.isEmptyString(path)) {
	        return null;
	    }

	    path = path.trim();

	    // strip the first and last character while the path starts with the prefix
	    while (path.startsWith("")) {
	        path = path.substring(1, path.length() - 1);
	    }

	    return path;
	}

	@Override
	public void setURI(URI URI) {
		this.URI = URI;
	}
	
	/**
	 * Sets a custom message panel's URI path.
	 * Any matches of a fixed pattern are removed from the path before the URI is created.
	 * 
	 * @param URIPath
	 */
	public void setURIPath(final String URIPath) {
	    // Validate length of path.
        checkLength(STRINGS[3], URIPath, null, 100);
		
        final String spacesCodedPath = URIPath.replaceAll(STRINGS[1], "");

		final URI newURI;
		try {
			newURI = new URI(spacesCodedPath);
            setURI(newURI);
		} catch (URISyntaxException e) {
            logger.error(STRINGS[0] + spacesCodedPath, e);
            throw new AlarmPointInvalidDataException(STRINGS[2]);
		}
		

	}

	@Override
    public Organization getOrganization()
    {
        return organization;
    }

    @Override
    public void setOrganization(Organization organization)
    {
        this.organization = organization;
    }

    public List<Object> registerMyEquates() {
        List<Object> equates = new ArrayList<Object>();
        equates.add(getName());
        equates.add(getURI());
        return equates;
    }

	@Override
	public int getRankingNumber() {
		return rankingNumber;
	}

	@Override
	public void setRankingNumber(int rankingNumer) {
		this.rankingNumber = rankingNumer;
		
	}
	
	@Override
	public int compareTo(Object o) {
	       int compared = this.getName().compareTo(((CustomMessagingPanelImpl)o).getName());
	       return compared;
	}
	
  	@Override
  	public boolean isActive() {
  		return active;
  	}
  	
  	@Override
  	public void setActive(boolean active) {
  		this.active = active;
  	}

	/**
	 * Restores an encoded string constant by XOR-ing each character with a repeating key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
