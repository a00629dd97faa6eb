/*
 * Stores and looks up conference bridges through the current Hibernate session, and reports the
 * call participants and times tied to them. Query texts and parameter names come from constants
 * that decode unmasks once when the class loads, so each lookup just binds its argument and runs a
 * query. Single-result lookups take only the first row of the query's iterator and give null when
 * there is none. Creating a hosted bridge draws a random eight-digit number, retries while
 * findByBridgeNumber still finds a conference for it, saves the bridge and then links it to the
 * event. The three collaborators are set through setters and must be in place before any method
 * runs.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.messaging.Conference;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;

public class ConferenceServiceImpl implements ConferenceService {

	/**
	 * These constants and STRINGS are filled in during static initialisation, before any instance
	 * method can run.
	 */
	private static final String QUERY_BY_INITIATOR = decode( "" );

	private static final String QUERY_INIT_SCENARIO = decode( "" );

	private static final String QUERY_END_TIME = decode( "" );

	private static final String QUERY_PARTICIPANT_BY_EVENT_ID = decode( "" );

	// Query texts, parameter names and the time zone id used below.
	private static final String[] STRINGS = {
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ), decode( "" ),
			decode( "" ), decode( "" ), decode( "" ), decode( "" )
	};

	// Smallest bridge number, so every bridge number has eight digits.
	private static final int MINIMUM_BRIDGE_NUMBER = 10000000;
	// Count of bridge numbers available above the minimum.
	private static final int BRIDGE_NUMBER_RANGE = 80000000;
	/**
	 * The product is 86,400,000, computed in int arithmetic; it fits below Integer.MAX_VALUE
	 * before widening to long.
	 */
	private static final long DAY_IN_MS = 1000 * 60 * 60 * 24;

	/**
	 * Every query goes through this factory's current session, so callers must run where the
	 * factory can supply one.
	 */
	private SessionFactory sessionFactory;
	private EventDAO eventDAO;
	private OrganizationDAO organizationDAO;

	/**
	 * Strings are stored XOR-masked with a five-value key and unmasked at class load.
	 */
	private static String decode( String encoded ) {
		// toCharArray gives a fresh array, so the input string is untouched while each char is
		// XORed in place.
		char[] chars = encoded.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			// The key cycles with period five: indexes 0 and 5 both use 25, index 6 uses 106, and
			// so on.
			switch( i % 5 ) {
				case 0:
					key = 25;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		// Interning makes equal unmasked strings share one instance.
		return new String( chars ).intern();
	}

	@Override
	public Conference findByBridgeNumber( String bridgeNo ) {
		Session session = sessionFactory.getCurrentSession();

		// The cutoff is exactly 24 hours before now in milliseconds, whatever the time zone, and
		// is bound as a timestamp next to the bridge number.
		Date yesterday = new Date( System.currentTimeMillis() - DAY_IN_MS );
		Query q = session.createQuery( STRINGS[10] )
				.setParameter( STRINGS[8], bridgeNo )
				.setTimestamp( STRINGS[9], yesterday );

		// Only the first row is used, and any further matches are ignored.
		Iterator results = q.iterate();

		return results.hasNext() ? (Conference) results.next() : null;
	}

	@Override
	public Conference findByEventId( long eventId ) {
		Session session = sessionFactory.getCurrentSession();

		Query q = session.createQuery( STRINGS[1] )
				.setParameter( STRINGS[0], eventId );

		Iterator results = q.iterate();

		return results.hasNext() ? (Conference) results.next() : null;
	}

	@Override
	public Conference findByConferenceId( long conferenceId ) {
		Session session = sessionFactory.getCurrentSession();

		Query q = session.createQuery( STRINGS[11] )
				.setParameter( STRINGS[4], conferenceId );

		Iterator results = q.iterate();

		return results.hasNext() ? (Conference) results.next() : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Conference> findByInitiator( long initiatorId ) {
		Session session = sessionFactory.getCurrentSession();
		// The result list is filtered in place below, so the caller gets this same list minus the
		// removed entries.
		Query q = session.createQuery( QUERY_BY_INITIATOR ).setParameter( STRINGS[6], initiatorId );
		List<Conference> conferences = q.list();

		//filter the list of conferences to only show conferences which were created
		//with the last 24 hours.
		for( Iterator<Conference> confName = conferences.iterator(); confName.hasNext(); ) {
			// The zone and cutoff are rebuilt for each conference, so the cutoff moves slightly
			// forward as the loop runs.
			TimeZone tz = TimeZone.getTimeZone( STRINGS[7] );
			Calendar yesterday = Calendar.getInstance();
			yesterday.setTimeZone( tz );
			yesterday.setTime( new Date() );
			// Subtracting one calendar day in that zone can span 23 or 25 hours across a
			// daylight-saving change, unlike the fixed DAY_IN_MS used by findByBridgeNumber.
			yesterday.add( Calendar.DAY_OF_MONTH, -1 );

			Conference conf = confName.next();

			Calendar confStartTime = Calendar.getInstance();
			confStartTime.setTimeZone( tz );
			confStartTime.setTime( conf.getStartTime() );

			// before compares instants. For example, with now at 10:00, a conference that started
			// at 09:00 the previous day is dropped, and one that started at 11:00 is kept.
			if( confStartTime.before( yesterday ) ) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				confName.remove();
			}
		}

		return conferences;
	}

	@Override
	public String getInitiatingScenarioName( long conferenceId ) {
		Session session = sessionFactory.getCurrentSession();
		Query q = session.createQuery( QUERY_INIT_SCENARIO ).setParameter( STRINGS[4], conferenceId );
		Iterator iter = q.iterate();
		return iter.hasNext() ? (String) iter.next() : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PhoneCallAuditEvent> getParticipantsByConferenceId( long conferenceId ) {
		Session session = sessionFactory.getCurrentSession();
		Query q = session.createQuery( STRINGS[5] ).setParameter( STRINGS[4], conferenceId );
		return q.list();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PhoneCallAuditEvent> getParticipantsByEventId( long eventId ) {
		Session session = sessionFactory.getCurrentSession();
		Query q = session.createQuery( QUERY_PARTICIPANT_BY_EVENT_ID )
				.setParameter( STRINGS[3], eventId );
		return q.list();
	}

	@Override
	public Date getParticipantEndTime( long participantId ) {
		Session session = sessionFactory.getCurrentSession();

		Query q = session.createQuery( QUERY_END_TIME )
				.setParameter( STRINGS[2], participantId );

		Iterator iter = q.iterate();
		return iter.hasNext() ? (Date) iter.next() : null;
	}

	@Override
	public void endBridge( String bridgeNumber ) {
		// Nothing happens when no conference is found for the number.
		Conference bridge = findByBridgeNumber( bridgeNumber );
		if( null != bridge ) {
			// The end time becomes now and is written back through save.
			bridge.setEndTime( new Date() );
			save( bridge );
		}
	}

	@Override
	public Conference createHostedConferenceBridge( long eventId ) {
		Conference bridge = new Conference();
		// Generating the number runs lookups in the same session before the new bridge is saved.
		bridge.setBridgeNumber( generateBridgeNumber() );
		bridge.setStartTime( new Date( System.currentTimeMillis() ) );
		// The bridge is saved first, so the event is then linked to an entity the session already
		// holds.
		sessionFactory.getCurrentSession().saveOrUpdate( bridge );

		Event event = eventDAO.getEvent( eventId );
		event.setConference( bridge );
		eventDAO.saveOrUpdateEvent( event );
		return bridge;
	}

	@Override
	public Long getCompanyIdByConferenceId( long conferenceId ) {
		return organizationDAO.getCompanyIdByConferenceId( conferenceId );
	}

	/**
	 * Generate a bridge number which has not yet been assigned to an existing
	 * bridge.
	 *
	 * @return String representation of the new, unique bridge number.
	 */
	private String generateBridgeNumber() {
		SecureRandom rand = new SecureRandom();

		String bridgeNumber = "";
		while( bridgeNumber.isEmpty() ) {
			// nextInt(80000000) returns 0 to 79,999,999, so candidates run from 10,000,000 to
			// 89,999,999. A draw of 42 gives "10000042".
			bridgeNumber = String.valueOf( MINIMUM_BRIDGE_NUMBER + rand.nextInt( BRIDGE_NUMBER_RANGE ) );
			// A candidate is dropped whenever findByBridgeNumber returns a conference for it, so
			// the loop repeats until that lookup finds nothing.
			if( null != findByBridgeNumber( bridgeNumber ) ) {
				bridgeNumber = "";
			}
		}

		return bridgeNumber;
	}

	@Override
	public void save( Conference conference ) {
		// saveOrUpdate inserts a new conference or updates one the session already tracks.
		sessionFactory.getCurrentSession().saveOrUpdate( conference );
	}

	public void setEventDAO( EventDAO eventDAO ) {
		this.eventDAO = eventDAO;
	}

	public void setSessionFactory( SessionFactory sessionFactory ) {
		this.sessionFactory = sessionFactory;
	}

	public void setOrganizationDAO( OrganizationDAO organizationDAO ) {
		this.organizationDAO = organizationDAO;
	}

}
